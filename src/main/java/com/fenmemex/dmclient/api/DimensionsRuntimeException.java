/*
 * Unchecked exception that keeps its cause in its own field, which can be set once and never to
 * the exception itself. The cause-only constructor copies the cause's message, so it throws
 * NullPointerException when given a null cause.
 */
package com.fenmemex.dmclient.api;

public class DimensionsRuntimeException extends RuntimeException
{
	private Throwable cause = null;

	public DimensionsRuntimeException()
	{
		super();
	}

	public DimensionsRuntimeException(Throwable cause)
	{
		super(cause.getMessage());
		initCause(cause);
	}

	public DimensionsRuntimeException(String message)
	{
		super(message);
	}

	public DimensionsRuntimeException(String message, Throwable cause)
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
