/*
 * Carries one temperature as a double, 0.0 until set; the constructor sets the inherited type
 * field through Utilities.generateCaltalixType with this class.
 */
package com.caltalix.core.types.bmengine;

import com.caltalix.core.Utilities;
import com.caltalix.core.types.CaltalixType;

public class TemperatureDTO extends CaltalixType
{
	private double temperature;

	public TemperatureDTO()
	{
		type = Utilities.generateCaltalixType(TemperatureDTO.class);
	}

	public double getTemperature()
	{
		return temperature;
	}

	public void setTemperature(double temperature)
	{
		this.temperature = temperature;
	}

}
