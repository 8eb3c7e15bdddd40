/*
 * Groups three int settings, clock, range and high, for a PWM output; each defaults to 0 and is
 * stored as given, and the constructor sets the inherited type field from this class.
 */
package com.caltalix.core.types.bmengine;

import com.caltalix.core.Utilities;
import com.caltalix.core.types.CaltalixType;

public class PwmDTO extends CaltalixType
{
	private int clock;
	private int range;
	private int high;
	
	public PwmDTO(){
		type = Utilities.generateCaltalixType(PwmDTO.class);
	}
	
	public int getClock()
	{
		return clock;
	}

	public void setClock(int clock)
	{
		this.clock = clock;
	}
	
	public int getRange()
	{
		return range;
	}

	public void setRange(int range)
	{
		this.range = range;
	}
	
	public int getHigh()
	{
		return high;
	}

	public void setHigh(int high)
	{
		this.high = high;
	}
	
}
