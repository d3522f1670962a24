/*
 * Holds the server base URL that iCanUserAuth.send puts in front of every path, and posts the push
 * registration id to it on a new thread, marking it registered only when the server answers 0.
 */
package com.dratelor.rhythmnjoy;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

// Talks to the game server; SERVER_URL is shared with iCanUserAuth.
public final class ServerUtilities
{
	/**
	 * Non-final; AccountTest reassigns it to a local server before each test.
	 */
	public static String SERVER_URL = "http://gamehost.example";

	// Sends the push registration id off the calling thread.
	public static void register(final Context context, final String regId)
	{
		new Thread(() ->
		{
			if (iCanUserAuth.send("/push/register", "game_id", "5", "reg_id", regId) == 0)
				GCMRegistrar.setRegisteredOnServer(context, true);
		}).start();
	}
}
