/*
 * Builds signed GET requests for account registration and binding, runs them on an AsyncTask and
 * hands the server's integer answer to a listener. send returns the first response line parsed as
 * an int, or 999 for a non-200 status or any exception, so callers read 999 as "no usable answer".
 */
package com.dratelor.rhythmnjoy;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;

// Account requests to the game server (ServerUtilities.SERVER_URL); answers are ICAN status codes.
public class iCanUserAuth
{
	public interface AuthenTaskListener
	{
		void onComplete(int result);
		void onExecute(Boolean result);
	}

	private final Context mContext;

	public iCanUserAuth(Context context)
	{
		mContext = context;
	}

	public void RegistrationUser(String id, String password, AuthenTaskListener listener)
	{
		run(listener, "/register", "account", id, "game_id", "5", "password", password);
	}

	public void BindingUser(String facebookId, String uuid, AuthenTaskListener listener)
	{
		run(listener, "/bind", "facebook_id", facebookId, "game_id", "5", "uuid", uuid);
	}

	private void run(final AuthenTaskListener listener, final String path, final String... params)
	{
		new AsyncTask<Void, Void, Integer>()
		{
			@Override
			protected Integer doInBackground(Void... v)
			{
				int result = send(path, params);
				// onExecute runs on the background thread before onComplete runs on the main
				// thread; true means the server answered, even with a nonzero code.
				listener.onExecute(result != 999);
				return result;
			}

			@Override
			protected void onPostExecute(Integer result)
			{
				listener.onComplete(result);
			}
		}.execute();
	}

	// GET SERVER_URL + path with "name=value&...&time=T&verify=V"; V is signed over the unencoded query.
	static int send(String path, String... params)
	{
		try
		{
			StringBuilder query = new StringBuilder(), sent = new StringBuilder();
			// params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException,
			// which the catch turns into 999.
			for (int i = 0; i < params.length; i += 2)
			{
				query.append(params[i]).append('=').append(params[i + 1]).append('&');
				// query keeps raw values for signing while sent carries URL-encoded ones, e.g. the
				// value "a b" is signed as "a b" but sent as "a+b".
				sent.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
			}
			String time = "time=" + CalculateTimeStamp();
			query.append(time);
			// The signed text is the unencoded query ending in the time pair, so the server must
			// decode everything before &verify to recompute it.
			sent.append(time).append("&verify=").append(GenerateVerifyCode(query.toString()));
			HttpURLConnection c = (HttpURLConnection) new URL(ServerUtilities.SERVER_URL + path + "?" + sent).openConnection();
			try
			{
				if (c.getResponseCode() != HttpURLConnection.HTTP_OK)
					return 999;
				return Integer.parseInt(new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8")).readLine().trim());
			}
			finally
			{
				c.disconnect();
			}
		}
		catch (Exception e)
		{
			return 999;
		}
	}

	public static long CalculateTimeStamp()
	{
		return System.currentTimeMillis() / 1000;
	}

	public static String GenerateVerifyCode(String query)
	{
		try
		{
			// %032x left-pads with zeros because BigInteger drops leading zero bytes, e.g. a
			// digest starting 0x0A prints as "0a…" and stays 32 digits.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(query.getBytes("UTF-8"))));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
