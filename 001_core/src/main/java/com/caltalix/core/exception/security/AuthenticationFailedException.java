package com.caltalix.core.exception.security;

import com.caltalix.core.exception.CaltalixException;

/**
 * Exception for signalizing a failed authentication. 
 * 
 */
public class AuthenticationFailedException extends CaltalixException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * @param message the message
	 */
	public AuthenticationFailedException(String message) {
		super(message);
	}

}
