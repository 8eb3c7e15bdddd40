/*
 * Wraps an initially empty list of SBCTokenDTO; getTokens returns that same list for callers to
 * fill, and type holds the full class name.
 */
package com.caltalix.core.types.sbc.management;

import com.caltalix.core.types.CaltalixType;

import java.util.ArrayList;

public class SBCTokenListDTO extends CaltalixType
{
	ArrayList<SBCTokenDTO> tokens;

	public SBCTokenListDTO()
	{
		super();
		this.type = SBCTokenListDTO.class.getName();
		this.tokens = new ArrayList<SBCTokenDTO>();
	}

	public ArrayList<SBCTokenDTO> getTokens()
	{
		return this.tokens;
	}

}
