/*
 * Gives each test a fresh NinebudUnityPlayerActivity named PluginManager, plus helpers that read
 * what it sent to Unity and play other apps' answers. UnityPlayer.messages is shared, so it is
 * cleared before each start.
 */
package com.dratelor.rhythmnjoy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStandIn;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared setup: Android starts the activity with the billing stand-in bound as the Play Store's service. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase
{
	protected final Application app = RuntimeEnvironment.getApplication();
	protected InAppBillingStandIn playStore;
	protected NinebudUnityPlayerActivity activity;

	@Before
	public void startActivity()
	{
		// Cleared before the activity starts, so messages sent during start-up are kept for the
		// test.
		UnityPlayer.messages.clear();
		// A new instance each test, so purchases one test adds are not owned in the next;
		// subclasses reach it as playStore.
		playStore = new InAppBillingStandIn(app);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), playStore);
		activity = Robolectric.buildActivity(NinebudUnityPlayerActivity.class).setup().get();
		activity.setObjectName("PluginManager");
	}

	/** What Unity received for this method, in order. */
	protected static List<String> sent(String method)
	{
		List<String> params = new ArrayList<String>();
		// Reads under the list's own lock because background work may add messages meanwhile. In
		// each entry, [1] is the method and [2] its argument.
		synchronized (UnityPlayer.messages)
		{
			for (String[] message : UnityPlayer.messages)
			{
				if (message[1].equals(method))
				{
					params.add(message[2]);
				}
			}
		}
		return params;
	}

	/** Runs the main looper until Unity has received this method (background work may answer first). */
	protected static List<String> await(String method) throws InterruptedException
	{
		// Up to 500 rounds of 10 ms, about 5 s; it returns the list even if still empty and leaves
		// the failing to the caller's assert.
		for (int i = 0; i < 500 && sent(method).isEmpty(); i++)
		{
			idle();
			Thread.sleep(10);
		}
		return sent(method);
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Another app's answer, as Android hands it to the activity. */
	protected void result(int requestCode, int resultCode, Intent data)
	{
		activity.onActivityResult(requestCode, resultCode, data);
		// Runs what the result handling posted to the main looper, so its effects are visible when
		// result returns.
		idle();
	}
}
