package com.caltalix.core.exception.general;

import com.caltalix.core.exception.CaltalixException;

/**
 * Exception for signalizing a requested object that does not exist. 
 * 
 */
public class NotFoundException extends CaltalixException {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * @param message the message
	 */
	public NotFoundException(String message) {
		super(message);
	}

}
