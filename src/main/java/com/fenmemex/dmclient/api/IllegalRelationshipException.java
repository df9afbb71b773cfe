package com.fenmemex.dmclient.api;

/**
 * Thrown when an invalid relationship is used.
 */
public class IllegalRelationshipException extends DimensionsException {

	/**
	 * Create an exception with no message.
	 */
	public IllegalRelationshipException() {
	}

	/**
	 * Create an exception with an embedded exception.
	 */
	public IllegalRelationshipException(Throwable cause) {
		// The cause is passed up to DimensionsException.
		super(cause);
	}

	/**
	 * Create an exception with the indicated message.
	 */
	public IllegalRelationshipException(String message) {
		super(message);
	}

	/**
	 * Create an exception with the indicated message and an embedded exception.
	 */
	public IllegalRelationshipException(String message, Throwable cause) {
		super(message, cause);
	}
}
