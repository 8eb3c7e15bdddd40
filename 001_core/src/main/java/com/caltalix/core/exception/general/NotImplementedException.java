package com.caltalix.core.exception.general;

import com.caltalix.core.exception.CaltalixException;

/**
 * Exception for signalizing a function that is not implemented. 
 * 
 */
public class NotImplementedException extends CaltalixException {
	
	private static final long serialVersionUID = 1L;
	
	/** Default constructor setting message to <code>Function is not implemented</code> */
	public NotImplementedException() {
		super("Function is not implemented");
	}

}
