/*
 * Immutable holder for credentials, filled by the activity from either typed input or a Facebook
 * login. Only the account can be read back.
 */
package com.dratelor.rhythmnjoy;

// A signed-in user: by account and password, or by Facebook id and access token.
public class ICanUserAuthen
{
	private final String mAccount;
	private final String mPassword;
	private final String mAccessToken;

	public ICanUserAuthen(String account, String password, String accessToken)
	{
		mAccount = account;
		mPassword = password;
		mAccessToken = accessToken;
	}

	public String getAccount()
	{
		return mAccount;
	}
}
