/*
 * Reports whether the device is online by asking the system ConnectivityManager through the stored
 * Context. It returns false when that service is missing or there is no active network.
 */
package com.dratelor.rhythmnjoy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online.
 */
public class ConnectionDetector
{
	private Context mContext;

	public ConnectionDetector(Context context)
	{
		mContext = context;
	}

	/**
	 * Whether an active network is connected.
	 */
	public boolean isConnectingToInternet()
	{
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null)
		{
			return false;
		}
		// An active network that is still connecting, and not yet connected, also yields false.
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
