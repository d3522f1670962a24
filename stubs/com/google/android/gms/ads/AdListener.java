// Stand-in for Google's mobile ads SDK (ad service): callbacks an ad reports through.
package com.google.android.gms.ads;

/**
 * Lacks the real listener's onAdOpened and onAdLeftApplication.
 */
public abstract class AdListener
{
	public void onAdClosed()
	{
	}

	public void onAdLoaded()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}
}
