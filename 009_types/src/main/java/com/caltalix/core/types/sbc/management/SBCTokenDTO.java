/*
 * Carries one sbctoken string, null until set; type is set directly to the fully qualified class
 * name rather than through Utilities.
 */
package com.caltalix.core.types.sbc.management;

import com.caltalix.core.types.CaltalixType;

public class SBCTokenDTO extends CaltalixType
{
	private String sbctoken;

	public SBCTokenDTO()
	{
		super();
		this.type = SBCTokenDTO.class.getName();
	}

	public String getSbctoken()
	{
		return sbctoken;
	}

	public void setSbctoken(String sbctoken)
	{
		this.sbctoken = sbctoken;
	}

}
