/*
 * Carries a command's message string, stored as given.
 */
package com.fenmemex.dmclient.api;

public class DimensionsResult
{
	private String message;

	public DimensionsResult(String message)
	{
		this.message = message;
	}

    public String getMessage()
    {
        return message;
    }
}
