/*
 * Checked exception that keeps its cause in its own field, read by getCause. initCause accepts one
 * cause, never the exception itself, and a second call throws IllegalStateException. The
 * cause-only constructor leaves the message null.
 */
package com.fenmemex.dmclient.api;

public class DimensionsException extends Exception
{
	private Throwable cause = null;

	public DimensionsException()
	{
		super();
	}

	public DimensionsException(Throwable cause)
	{
		initCause(cause);
	}

	public DimensionsException(String message)
	{
		super(message);
	}

	public DimensionsException(String message, Throwable cause)
	{
		super(message);
		initCause(cause);
	}

	public Throwable getCause()
	{
		return cause;
	}

	public Throwable initCause(Throwable _cause)
	{
		if (_cause == this)
			throw new IllegalArgumentException();
		if (cause != null)
			throw new IllegalStateException();

		cause = _cause;
		return this;
	}
}
