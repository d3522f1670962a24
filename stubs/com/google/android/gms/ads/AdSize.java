// Stand-in for Google's mobile ads SDK (ad service): banner sizes.
package com.google.android.gms.ads;

public class AdSize
{
	/**
	 * Carries no width or height, unlike the real AdSize.
	 */
	public static final AdSize SMART_BANNER = new AdSize();
}
