package com.caltalix.core.exception.general;

import com.caltalix.core.exception.CaltalixException;

/**
 * Exception for signalizing a request that cannot be processed. 
 * 
 */
public class BadRequestException extends CaltalixException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * @param message the message
	 */
	public BadRequestException(String message) {
		super(message);
	}
	
	/**
	 * @param message the message
	 * @param ex the root cause
	 */
	public BadRequestException(String message, Throwable ex) {
		super(message, ex);
	}

}
