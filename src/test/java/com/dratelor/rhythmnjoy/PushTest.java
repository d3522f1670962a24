/*
 * Checks GCM push handling: registration with GameServer, the push switches read from
 * GameOption.xml, and whether an incoming message posts a notification and a broadcast. handle()
 * runs GCMIntentService on an intent directly, and push() builds a RECEIVE intent with message
 * "hi" and a type. The switches are statics of GCMIntentService and NinebudUnityPlayerActivity,
 * and flags() compares isGCMActivate, isGCMStarPresent and isGCMReply as one list.
 */
package com.dratelor.rhythmnjoy;

import static com.dratelor.rhythmnjoy.GCMIntentService.*;
import static com.dratelor.rhythmnjoy.NinebudUnityPlayerActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;

import com.dratelor.rhythmnjoy.server.GameServer;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

public class PushTest extends UnityTestBase
{
	void handle(Intent i)
	{
		// onHandleIntent runs on the test thread, not on a service worker thread, so its direct
		// effects are done when handle returns.
		Robolectric.buildService(GCMIntentService.class, i).create().get().onHandleIntent(i);
	}

	void push(String t)
	{
		handle(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "hi").putExtra("type", t));
	}

	List<Notification> notes()
	{
		return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
	}

	void option(String pkg, String p, String s, String r) throws Exception
	{
		// Writes GameOption.xml under external storage in Android/data/pkg/files/iStarMData. p, s
		// and r go into Push, Star_Present and RythmtokReply unescaped, so a value like "False<"
		// makes the XML malformed.
		File d = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/files/iStarMData");
		d.mkdirs();
		Files.writeString(new File(d, "GameOption.xml").toPath(), "<MyRoom><Push>" + p + "</Push><Star_Present>" + s + "</Star_Present><RythmtokReply>" + r + "</RythmtokReply></MyRoom>");
	}

	void flags(boolean p, boolean s, boolean r)
	{
		assertEquals(List.of(p, s, r), List.of(isGCMActivate, isGCMStarPresent, isGCMReply));
	}

	@Test
	public void pushRegistrationSentOnceThenUnregistered() throws Exception
	{
		GameServer server = GameServer.start(0);
		try
		{
			ServerUtilities.SERVER_URL = "http://127.0.0.1:" + server.getPort();
			// The registration intent queued by the base class's activity start is handled here;
			// its registration_id is expected to become registrationID. The loop waits up to 99
			// rounds of 50 ms for the background send to mark it registered on the server.
			Intent reg = shadowOf(app).getNextStartedService();
			handle(reg);
			String id = reg.getStringExtra("registration_id");
			assertEquals(id, registrationID);
			for (int i = 0; i < 99 && !GCMRegistrar.isRegisteredOnServer(app); i++)
				Thread.sleep(50);
			// remove both checks the id and empties pushIds. The isEmpty check after a second
			// start and 200 ms then shows that no new registration started and the id was not sent
			// again.
			assertTrue(server.pushIds.remove(id));
			Robolectric.buildActivity(NinebudUnityPlayerActivity.class).setup();
			assertNull(shadowOf(app).getNextStartedService());
			Thread.sleep(200);
			assertTrue(server.pushIds.isEmpty());
			activity.GCMUnregister();
			assertEquals(id, shadowOf(app).getNextStartedService().getStringExtra("unregistered"));
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void pushSwitch()
	{
		SetActivateGCM(false);
		assertFalse(GetAcvtiatedGCM());
		SetActivateGCM(true);
		assertTrue(GetAcvtiatedGCM());
	}

	@Test
	public void gameOptionsReachPush() throws Exception
	{
		// Star presents are switched off first, so only the True read from the file lets the
		// "star" push notify.
		SetActivieNotifyStarPresent(false);
		option(packageName, "True", "True", "False");
		ConfigureGameOption();
		flags(true, true, false);
		push("star");
		assertEquals(1, notes().size());
		option("x.pkg", "False", "False", "True");
		// With a package name, the options are read from that package's folder and packageName is
		// expected to follow it.
		ConfigureGameOption("x.pkg");
		assertEquals("x.pkg", packageName);
		flags(false, false, true);
	}

	@Test
	public void gameOptionsAbsentOrMalformed() throws Exception
	{
		// With no file, or a malformed one, the flags are expected to be push on, star present off
		// and reply on, even though push was switched off just before.
		SetActivateGCM(false);
		ConfigureGameOption("none");
		flags(true, false, true);
		option("bad", "False<", "True", "False");
		SetActivateGCM(false);
		ConfigureGameOption("bad");
		flags(true, false, true);
	}

	@Test
	public void pushMessageNotifiesAndWakesScreen()
	{
		SetActivieNotifyMessage(true);
		SetActivieNotifyReply(true);
		push("reply");
		assertEquals("hi", notes().get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
		assertEquals("hi", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("message"));
		// idle() runs what the handling posted; after that the latest wake lock is expected to be
		// released.
		idle();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void pushMessageNotAllowedShowsNothing()
	{
		// Reply off blocks a "reply" push even with messages on; messages off blocks a push with
		// no type.
		SetActivieNotifyReply(false);
		SetActivieNotifyMessage(true);
		push("reply");
		SetActivieNotifyMessage(false);
		push(null);
		assertTrue(notes().isEmpty());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}
}
