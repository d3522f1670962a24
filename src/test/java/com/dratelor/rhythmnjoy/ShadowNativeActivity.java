/*
 * Shadows NativeActivity so that creating the game's activity under Robolectric skips
 * NativeActivity's own onCreate and still runs Activity's.
 */
package com.dratelor.rhythmnjoy;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in for the device's part of NativeActivity: on a phone its onCreate loads the game's native
 * library through the app's dex class loader, which Robolectric's JVM has not. Here onCreate runs
 * Activity's own onCreate and loads no native code.
 */
@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity
{
	@RealObject
	private NativeActivity realNativeActivity;

	@Implementation
	protected void onCreate(Bundle savedInstanceState)
	{
		// @Direct calls Activity.onCreate itself, past any shadow, so Activity's setup still runs.
		// Calling realNativeActivity.onCreate instead would land back in this shadowed method.
		reflector(ActivityReflector.class, realNativeActivity).onCreate(savedInstanceState);
	}

	/**
	 * Typed to Activity so that the direct call resolves to Activity.onCreate, not to
	 * NativeActivity's.
	 */
	@ForType(Activity.class)
	interface ActivityReflector
	{
		@Direct
		void onCreate(Bundle savedInstanceState);
	}
}
