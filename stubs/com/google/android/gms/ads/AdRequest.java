// Stand-in for Google's mobile ads SDK (ad service): a banner ad request.
package com.google.android.gms.ads;

public class AdRequest
{
	public static final String DEVICE_ID_EMULATOR = "emulator";
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	public static class Builder
	{
		public Builder addTestDevice(String deviceId)
		{
			// The id is dropped; the real builder marks that device for test ads.
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
