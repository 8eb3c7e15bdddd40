package com.caltalix.core.types.starballsports;

import com.caltalix.core.types.CaltalixType;

/**
 * 
 *         The DTO for an event of a ball machine.
 */
public class StarballBMEventDTO extends CaltalixType
{
	public StarballBMEventDTO()
	{
		super();
		type = StarballBMEventDTO.class.getName();
	}

}
