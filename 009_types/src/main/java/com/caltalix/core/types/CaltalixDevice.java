/*
 * String keys for device kinds, sensor readings, output channels and lamps, plus one method by
 * which an implementing class reports its device kind. The fields are compile-time constants, so
 * code that compares against them should use the constants rather than retyping the lower-case
 * values.
 */
package com.caltalix.core.types;

public interface CaltalixDevice
{
	public static final String	SOCKET						= "socket";
	public static final String	MOTION						= "motion";
	public static final String	OCCUPANCY					= "occupancy";
	public static final String	CONTACT						= "contact";
	public static final String	SWITCHINGRECEIVER			= "switchingreceiver";
	public static final String	TEMPARATURANDHUMIDITY		= "temperaturandhumidity";
	public static final String	TEMPARATUR					= "temperatur";
	public static final String	ROCKERSWITCH				= "rockerswitch";
	public static final String	BUTTON						= "button";
	public static final String	LIGHTTEMPERATUROCCUPANCY	= "lighttemperatureoccupancy";
	
	
	public static final String	CO2			= "co2";
	public static final String	HUMIDITY	= "humidity";
	
	public static final String	SWITCH		= "switch";
	// keywords zur Ausgabe auf gewünschten Channel
	public static final String	BINARY		= "binary";
	
	// Lampen
	public static final String	LIGHTMULTICOLOR	= "lightmulticolor";

	String getCaltalixDevice();
}
