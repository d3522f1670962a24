/*
 * Checks the activity's start-up and its small Unity-facing helpers. Start-up should put the
 * player in the content view, start GCM registration and forward lifecycle and input events to the
 * player. The toast, network, memory, model, restart and result-code calls are also covered.
 * startActivity clears isGCMActivate before the shared setup so start() can see the activity
 * switch it on.
 */
package com.dratelor.rhythmnjoy;

import static android.view.KeyEvent.*;
import static com.dratelor.rhythmnjoy.NinebudUnityPlayerActivity.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends UnityTestBase
{
	@Override
	public void startActivity()
	{
		isGCMActivate = false;
		super.startActivity();
	}

	@Test
	public void start()
	{
		var p = activity.mUnityPlayer;
		assertSame(activity, UnityPlayer.currentActivity);
		// android.R.id.content is the activity's content frame, so the player is expected to sit
		// directly in it.
		assertEquals(android.R.id.content, ((View) p.getParent()).getId());
		assertNotNull(activity.mGallery);
		assertNotNull(activity.mCamera);
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", shadowOf(app).getNextStartedService().getAction());
		assertTrue(isGCMActivate);
		var k = new KeyEvent(ACTION_DOWN, KEYCODE_A);
		// Action 0 is ACTION_DOWN, at x 1, y 1.
		var t = MotionEvent.obtain(0, 0, 0, 1, 1, 0);
		var c = new Configuration();
		activity.onPause();
		activity.onKeyDown(KEYCODE_A, k);
		activity.onTouchEvent(t);
		activity.onWindowFocusChanged(true);
		activity.onConfigurationChanged(c);
		activity.onDestroy();
		// p.received is expected to hold, in order, the resume from setup and then each forwarded
		// call; the key event, touch event and configuration are the same objects passed in, and
		// onDestroy ends with quit.
		assertEquals(asList("resume", "pause", k, t, "windowFocusChanged true", c, "quit"), p.received);
	}

	@Test
	public void startOffline()
	{
		// With no active network, the activity is expected to skip the gallery, the camera and GCM
		// registration. Services started by the base class's activity are cleared first, so only
		// this start counts.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		shadowOf(app).clearStartedServices();
		var a = Robolectric.buildActivity(NinebudUnityPlayerActivity.class).setup().get();
		assertNull(a.mGallery);
		assertNull(a.mCamera);
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void keyboardCancel()
	{
		var b = new KeyEvent(ACTION_UP, KEYCODE_BACK);
		// With the soft keyboard hidden, back sends nothing; once showSoftInput shows it, back up
		// sends keyboardCancle with an empty argument.
		activity.onKeyUp(KEYCODE_BACK, b);
		assertTrue(sent("keyboardCancle").isEmpty());
		activity.getSystemService(InputMethodManager.class).showSoftInput(activity.mUnityPlayer, 0);
		activity.onKeyUp(KEYCODE_BACK, b);
		assertEquals(asList(""), sent("keyboardCancle"));
	}

	@Test
	public void toast()
	{
		activity.ShowToast("text", true);
		// The toast is shown only after idle() runs the main looper, so it was posted there.
		idle();
		assertEquals("text", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wifi()
	{
		var cm = app.getSystemService(ConnectivityManager.class);
		int w = ConnectivityManager.TYPE_WIFI;
		shadowOf(cm).setNetworkInfo(w, ShadowNetworkInfo.newInstance(null, w, 0, true, State.CONNECTED));
		assertTrue(IsNetworkWIFI());
		shadowOf(cm).setNetworkInfo(w, ShadowNetworkInfo.newInstance(null, w, 0, true, State.DISCONNECTED));
		assertFalse(IsNetworkWIFI());
	}

	@Test
	public void totalMemory()
	{
		var info = new ActivityManager.MemoryInfo();
		// 3L << 30 is 3 × 2^30 = 3221225472 bytes, sent as that decimal string.
		info.totalMem = 3L << 30;
		shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(info);
		activity.GetAndroidTotalMemory();
		assertEquals(asList("3221225472"), sent("GetAndroidTotalMemorySize"));
	}

	@Test
	public void maxMemoryError()
	{
		// With nothing set up, the call is expected to return 0 and post the error toast, which
		// idle() then shows.
		assertEquals(0, activity.GetAndroidSystemMaxMemory());
		idle();
		assertEquals("Get Android System Max Memory Error!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void model()
	{
		activity.GetAndroidModel();
		assertFalse(Build.MODEL.isEmpty());
		assertEquals(asList(Build.MODEL), sent("GetAndroidModelName"));
	}

	@Test
	public void restart()
	{
		// The restart is expected to finish the activity and start an intent that filterEquals its
		// own launch intent.
		activity.ReStart();
		idle();
		assertTrue(activity.isFinishing());
		assertTrue(activity.getIntent().filterEquals(shadowOf(activity).getNextStartedActivity()));
	}

	@Test
	public void unknownRequestCode()
	{
		// -1 is RESULT_OK's value; an unknown request code is expected to send nothing to Unity
		// even with success.
		result(12345, -1, null);
		assertTrue(UnityPlayer.messages.isEmpty());
	}
}
