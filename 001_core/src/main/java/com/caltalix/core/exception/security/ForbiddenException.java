package com.caltalix.core.exception.security;

import com.caltalix.core.exception.CaltalixException;

/**
 * Exception for signalizing a forbidden access. 
 * 
 */
public class ForbiddenException extends CaltalixException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * @param message the message
	 */
	public ForbiddenException(String message) {
		super(message);
	}

}
