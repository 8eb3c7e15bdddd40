/*
 * Wraps an initially empty list of PlayerDTO; getPlayers returns that same list for callers to
 * fill, and type holds the full class name.
 */
package com.caltalix.core.types.sbc.management;

import com.caltalix.core.types.CaltalixType;

import java.util.ArrayList;

public class PlayerListDTO extends CaltalixType
{
	ArrayList<PlayerDTO> players;

	public PlayerListDTO()
	{
		super();
		this.type = PlayerListDTO.class.getName();
		this.players = new ArrayList<PlayerDTO>();
	}

	public ArrayList<PlayerDTO> getPlayers()
	{
		return this.players;
	}
}
