package com.caltalix.core.exception.general;

import com.caltalix.core.exception.CaltalixException;

/**
 * Exception for signalizing a missing service. 
 * 
 */
public class ServiceMissingException extends CaltalixException {
	
	/**
	 * This is checked, so Check.serviceNotNull and every caller up the chain must declare or catch
	 * it.
	 */
	private static final long serialVersionUID = 1L;
	
	/** Default constructor setting message to <code>Service could not be resolved</code> */
	public ServiceMissingException() {
		super("Service could not be resolved");
	}
	
	/**
	 * @param message the message
	 */
	public ServiceMissingException(String message) {
		super(message);
	}
	
	/**
	 * @param message the message
	 * @param ex the root cause
	 */
	public ServiceMissingException(String message, Throwable ex) {
		super(message, ex);
	}

}
