package com.fenmemex.dmclient.api;

/**
 * Thrown when an invalid attribute is referenced.
 *
 */
public class IllegalAttributeException extends DimensionsException {

	/**
	 * Create an exception with no message.
	 */
	public IllegalAttributeException() {
	}

	/**
	 * Create an exception with an embedded exception.
	 */
	public IllegalAttributeException(Throwable cause) {
		// The cause is passed up to DimensionsException.
		super(cause);
	}

	/**
	 * Create an exception with the indicated message.
	 */
	public IllegalAttributeException(String message) {
		super(message);
	}

	/**
	 * Create an exception with the indicated message and an embedded exception.
	 */
	public IllegalAttributeException(String message, Throwable cause) {
		super(message, cause);
	}
}
