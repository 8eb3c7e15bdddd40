/*
 * Wraps an initially empty list of HighscoreDTO; getHighscore returns that same list, so callers
 * fill it in place, and type holds the full class name.
 */
package com.caltalix.core.types.sbc.management;

import com.caltalix.core.types.CaltalixType;

import java.util.ArrayList;

public class HighscoreListDTO extends CaltalixType
{
	ArrayList<HighscoreDTO> highscores;

	public HighscoreListDTO()
	{
		super();
		this.type = HighscoreListDTO.class.getName();
		this.highscores = new ArrayList<HighscoreDTO>();
	}

	public ArrayList<HighscoreDTO> getHighscore()
	{
		return this.highscores;
	}
}
