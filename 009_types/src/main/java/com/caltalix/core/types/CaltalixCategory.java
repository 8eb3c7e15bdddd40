/*
 * Interface fields are implicitly public static final, so HOMEAUTOMATION is a shared string
 * constant for the category.
 */
package com.caltalix.core.types;

public interface CaltalixCategory
{
	String	HOMEAUTOMATION	= "bmengine";
}
