/*
 * Carries a battery-state reading as a double, defaulting to 0.0; the constructor sets the
 * inherited type field via Utilities.generateCaltalixType with this class.
 */
package com.caltalix.core.types.bmengine;

import com.caltalix.core.Utilities;
import com.caltalix.core.types.CaltalixType;

public class BatteryStateDTO extends CaltalixType
{
	private double batteryState;

	public BatteryStateDTO()
	{
		type = Utilities.generateCaltalixType(BatteryStateDTO.class);
	}

	public double getBatteryState()
	{
		return batteryState;
	}

	public void setBatteryState(double batteryState)
	{
		this.batteryState = batteryState;
	}

}
