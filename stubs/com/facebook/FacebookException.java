// Stand-in for Facebook's SDK (sign-in service): the SDK's error.
package com.facebook;

public class FacebookException extends RuntimeException
{
	public FacebookException(String message)
	{
		super(message);
	}
}
