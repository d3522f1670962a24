/*
 * Keeps at most one static wake lock: acquire first releases any held lock, then takes a new one
 * that brightens and wakes the screen and leaves it on briefly after release.
 */
package com.dratelor.rhythmnjoy;

import android.content.Context;
import android.os.PowerManager;

/**
 * A wake lock that turns the screen on when a push message is displayed.
 */
public abstract class WakeLocker
{
	private static PowerManager.WakeLock mWakeLock;

	public static void acquire(Context context)
	{
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "rhythmnjoy:push");
		mWakeLock.acquire();
	}

	public static void release()
	{
		if (mWakeLock != null)
		{
			mWakeLock.release();
		}
		mWakeLock = null;
	}
}
