package com.caltalix.core.exception.general;

import com.caltalix.core.exception.CaltalixException;

/**
 * Exception for signalizing a value in a bad format. 
 * 
 */
public class BadFormatException extends CaltalixException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * @param message the message
	 */
	public BadFormatException(String message) {
		super(message);
	}

}
