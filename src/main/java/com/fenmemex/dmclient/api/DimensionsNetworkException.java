/*
 * Runtime exception for network failures. Each constructor only forwards to
 * DimensionsRuntimeException, which handles the cause.
 */
package com.fenmemex.dmclient.api;

public class DimensionsNetworkException extends DimensionsRuntimeException
{
	public DimensionsNetworkException()
	{
		super();
	}

	public DimensionsNetworkException(Throwable cause)
	{
		super(cause);
	}
	
	public DimensionsNetworkException(String message)
	{
		super(message);
	}
	
	public DimensionsNetworkException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
