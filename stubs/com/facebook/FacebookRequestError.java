// Stand-in for Facebook's SDK (sign-in service): why a graph request failed.
package com.facebook;

public class FacebookRequestError
{
	private final String errorMessage;

	public FacebookRequestError(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString()
	{
		return "{FacebookRequestError: " + errorMessage + "}";
	}
}
