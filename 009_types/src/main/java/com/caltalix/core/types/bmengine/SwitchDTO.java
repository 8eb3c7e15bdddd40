/*
 * Carries a switch state as its own State enum, OFF or ON, null until set; this State is a
 * separate type from BinaryInputDTO.State.
 */
package com.caltalix.core.types.bmengine;

import com.caltalix.core.Utilities;
import com.caltalix.core.types.CaltalixType;

public class SwitchDTO extends CaltalixType
{
	
	
	public static enum State {OFF, ON};
	
	private State state;

	public SwitchDTO()
	{
		type = Utilities.generateCaltalixType(SwitchDTO.class);
	}

	public State getState()
	{
		return state;
	}

	public void setState(State state)
	{
		this.state = state;
	}

}
