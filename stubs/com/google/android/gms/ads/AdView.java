// Stand-in for Google's mobile ads SDK (ad service): a banner view; loadAd reports on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class AdView extends View
{
	private final Handler main = new Handler(Looper.getMainLooper());
	private String unitId;
	private AdListener listener;

	public AdView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String id)
	{
		unitId = id;
	}

	// The activity's layout places the banner, whatever size is asked for.
	public void setAdSize(AdSize adSize)
	{
	}

	public void setAdListener(AdListener l)
	{
		listener = l;
	}

	public void loadAd(AdRequest request)
	{
		main.post(() ->
		{
			// An empty unit id is reported as a failed load, where the real view throws
			// IllegalStateException on loadAd.
			if (TextUtils.isEmpty(unitId))
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			else
				listener.onAdLoaded();
		});
	}
}
