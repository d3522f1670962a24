// Stand-in for Facebook's SDK (sign-in service): the user cancelled a login or dialog.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException
{
	public FacebookOperationCanceledException(String message)
	{
		super(message);
	}
}
