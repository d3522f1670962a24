/*
 * Checks that an interstitial loads, shows and reloads, and where the banner container sits and
 * whether it holds the ad view.
 */
package com.dratelor.rhythmnjoy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;

public class AdsTest extends UnityTestBase
{
	@Test
	public void interstitialLoadsShowsAndReloads()
	{
		activity.InitailizeAds("unit");
		idle();
		assertTrue(activity.isInterstitialLoaded());
		activity.DisplayInterstitial();
		// Runs only the posted show task, so the interstitial reads as not loaded until idle()
		// lets the reload finish.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertFalse(activity.isInterstitialLoaded());
		idle();
		assertTrue(activity.isInterstitialLoaded());
	}

	@Test
	public void interstitialWithoutUnitIsNotLoaded()
	{
		activity.InitailizeAds("");
		idle();
		assertFalse(activity.isInterstitialLoaded());
	}

	@Test
	public void bannerBottomOrTopHiddenAndShown()
	{
		activity.InitailizeAdsBanners("unit", true);
		idle();
		assertTrue(activity.isBannerLoaded());
		ViewGroup layout = banner();
		View ad = layout.getChildAt(0);
		assertTrue(ad instanceof AdView);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) layout.getLayoutParams()).gravity);
		activity.DisplayBannerAds(true);
		assertEquals(1, layout.getChildCount());
		activity.HideBannerAds();
		assertEquals(0, layout.getChildCount());
		activity.DisplayBannerAds(true);
		// Hiding removes the ad view without discarding it; showing again re-adds the same
		// instance.
		assertSame(ad, layout.getChildAt(0));
		activity.InitailizeAdsBanners("unit", false);
		idle();
		// Passing false rebuilds the banner away from the bottom edge.
		assertNotEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
	}

	/**
	 * The banner container is taken to be the last child added to the content frame.
	 */
	private ViewGroup banner()
	{
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
	}
}
