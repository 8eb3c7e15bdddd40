package com.caltalix.core.exception.io;

import com.caltalix.core.exception.CaltalixException;

/**
 * This is checked. DTOFactory catches it from the EventDTO setters for over-long values, then
 * truncates and retries once.
 */
public class ContentTooLongException extends CaltalixException {

	private static final long serialVersionUID = 1L;
	
	/** Default constructor setting message to <code>An error occurred during connection attempt</code> */
	public ContentTooLongException() {
		super("An error occurred during connection attempt");
	}
	
	/**
	 * Thrown exception with a specified message.
	 * @param message
	 */
	public ContentTooLongException(String message) {
		super(message);
	}
	
	/**
	 * Thrown exception with a specified message and a root cause.
	 * @param message
	 * @param ex
	 */
	public ContentTooLongException(String message, Throwable ex) {
		super(message, ex);
	}

}
