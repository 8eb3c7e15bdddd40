/*
 * Minimal CaltalixType with one string property, null until set; the constructor sets the
 * inherited type field from this class.
 */
package com.caltalix.core.types;

import com.caltalix.core.Utilities;

public class CaltalixSampleDTO extends CaltalixType
{
	private String	property;

	public CaltalixSampleDTO()
	{
		type = Utilities.generateCaltalixType(CaltalixSampleDTO.class);
	}

	public void setProperty(String property)
	{
		this.property = property;
	}

	public String getProperty()
	{
		return property;
	}

}
