/*
 * Holds an int property, 0 by default, and an EnumProp value; type is set directly to the fully
 * qualified class name.
 */
package com.caltalix.core.types.sbc.management;

import com.caltalix.core.types.CaltalixType;

public class ManagementDTO extends CaltalixType
{
	public static enum EnumProp
	{
		FIRST , SECOND , ETC 
	};

	private int property;
	/**
	 * Starts at ETC rather than null, so getEnumProperty returns a value before any set.
	 */
	private EnumProp enumProperty = EnumProp.ETC;

	public ManagementDTO()
	{
		super();
		this.type = ManagementDTO.class.getName();
	}

	public int getProperty()
	{
		return property;
	}

	public void setProperty(int property)
	{
		this.property = property;
	}
	
	public EnumProp getEnumProperty()
	{
		return enumProperty;
	}

	public void setEnumProperty(EnumProp enumProperty)
	{
		this.enumProperty = enumProperty;
	}

}
