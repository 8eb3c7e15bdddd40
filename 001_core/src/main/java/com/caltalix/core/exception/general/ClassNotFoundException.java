package com.caltalix.core.exception.general;

import com.caltalix.core.exception.CaltalixException;

/**
 * Exception for signalizing a missing class or method for a request. 
 * 
 */
public class ClassNotFoundException extends CaltalixException {
	
	private static final long serialVersionUID = 1L;
	
	/** Default constructor setting message to <code>Class could not be found</code> */
	public ClassNotFoundException() {
		super("Class could not be found");
	}

}
