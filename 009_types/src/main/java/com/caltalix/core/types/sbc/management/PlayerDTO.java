package com.caltalix.core.types.sbc.management;

import com.caltalix.core.types.CaltalixType;

/**
 * 
 *         The DTO for a player.
 */
public class PlayerDTO extends CaltalixType
{
	public PlayerDTO()
	{
		super();
		type = PlayerDTO.class.getName();
	}

}
