package com.caltalix.core.types.sbc.management;

import com.caltalix.core.types.CaltalixType;

/**
 * 
 *         The DTO for a highscore.
 */
public class HighscoreDTO extends CaltalixType
{
	public HighscoreDTO()
	{
		super();
		type = HighscoreDTO.class.getName();
	}

}
