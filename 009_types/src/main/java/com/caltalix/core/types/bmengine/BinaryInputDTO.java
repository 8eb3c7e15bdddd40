/*
 * Carries a binary input as the State enum OFF or ON; state stays null until set, and the
 * constructor sets the inherited type field.
 */
package com.caltalix.core.types.bmengine;

import com.caltalix.core.Utilities;
import com.caltalix.core.types.CaltalixType;

public class BinaryInputDTO extends CaltalixType
{
	public static enum State {OFF, ON};
	
	private State state;

	public BinaryInputDTO()
	{
		type = Utilities.generateCaltalixType(BinaryInputDTO.class);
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
