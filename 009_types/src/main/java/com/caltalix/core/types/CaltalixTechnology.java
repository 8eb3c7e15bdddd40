/*
 * String constants for four technology identifiers, each a lower-case name, shared through an
 * interface.
 */
package com.caltalix.core.types;

public interface CaltalixTechnology
{

	public static final String	ENOCEAN	= "enocean";
	public static final String	ZIGBEE	= "zigbee";
	public static final String	KNX		= "knx";
	public static final String	GPIO	= "gpio";

}
