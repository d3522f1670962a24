/*
 * Pairs a response code with a message; success means exactly 0, so service error codes and the
 * helper's negative codes all count as failure.
 */
package com.dratelor.rhythmnjoy.util;

// Outcome of a billing call: the service's response code (0 ok) or the helper's own negative code.
public class IabResult
{
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message;
	}

	public int getResponse()
	{
		return mResponse;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public boolean isSuccess()
	{
		return mResponse == 0;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	public String toString()
	{
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
