package com.caltalix.core.exception;

/**
 * The super exception of the Caltalix exception hierarchy. All
 * Caltalix specific exceptions should be derived from this class.
 *
 */
public abstract class CaltalixException extends Exception {

	/**
	 * This is checked and abstract, so callers must declare or catch it, and only concrete
	 * subclasses can be thrown.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message the message
	 */
	public CaltalixException(String message) {
		super(message);
	}
	
	/**
	 * @param message the message
	 * @param ex the root cause
	 */
	public CaltalixException(String message, Throwable ex) {
		super(message, ex);
	}
}
