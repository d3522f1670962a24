// Stand-in for Google's mobile ads SDK (ad service): a full-screen ad, loaded until shown;
// with no ad page to show, show() reports it closed at once. Reports run on the main looper.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class PublisherInterstitialAd
{
	private final Handler main = new Handler(Looper.getMainLooper());
	private String unitId;
	private AdListener listener;
	private boolean loaded;

	public PublisherInterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String id)
	{
		unitId = id;
	}

	public void setAdListener(AdListener l)
	{
		listener = l;
	}

	public void loadAd(PublisherAdRequest request)
	{
		main.post(() ->
		{
			// An empty unit id is reported as a failed load, where the real ad throws
			// IllegalStateException on loadAd.
			loaded = !TextUtils.isEmpty(unitId);
			if (loaded)
				listener.onAdLoaded();
			else
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
		});
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		if (!loaded)
			return;
		loaded = false;
		main.post(() -> listener.onAdClosed());
	}
}
