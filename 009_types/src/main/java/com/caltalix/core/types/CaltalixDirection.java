package com.caltalix.core.types;

/**
 * Only these two directions exist, as exact lowercase strings.
 */
public interface CaltalixDirection {
	// Eingangs topic zum verbraucher
	public static final String IN = "in";
	
	// Ausgangs topic von Verbaucher
	public static final String OUT = "out";
}
