package com.caltalix.core.exception.security;

import com.caltalix.core.exception.CaltalixException;

/**
 * Exception for signalizing an unauthorized access. 
 * 
 */
public class UnauthorizedException extends CaltalixException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * @param message the message
	 */
	public UnauthorizedException(String message) {
		super(message);
	}

}
