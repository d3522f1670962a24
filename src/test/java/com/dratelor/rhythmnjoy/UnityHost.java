/*
 * run asserts nothing: it binds InAppBillingStandIn as Play billing, starts the activity and
 * replays the calls file against it line by line. settle() runs after start-up and after every
 * call so that background answers arrive first. Return values and unmatched calls are printed.
 */
package com.dratelor.rhythmnjoy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStandIn;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example: Android starts the activity and this plays Unity's part. It reads the file named by
 * -Dcalls, one call a line, the method name and its arguments separated by tabs, and calls each by name and
 * argument count on UnityPlayer.currentActivity; onActivityResult takes a request code, a result code and a
 * data URI. -Dserver points the game server setting at a running game server stand-in.
 * mvn -q test -Dtest=UnityHost -Dcalls=FILE [-Dserver=URL]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
	@Test
	public void run() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Without -Dserver, SERVER_URL keeps its existing value.
		if (System.getProperty("server") != null)
		{
			ServerUtilities.SERVER_URL = System.getProperty("server");
		}
		// A fresh InAppBillingStandIn with nothing owned answers any bindService for the Play
		// billing intent.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingStandIn(app));
		Robolectric.buildActivity(NinebudUnityPlayerActivity.class).setup();
		settle();
		// With no calls file, the run ends after start-up and one settle.
		String calls = System.getProperty("calls");
		if (calls == null || calls.isEmpty())
		{
			return;
		}
		for (String line : Files.readAllLines(Paths.get(calls)))
		{
			if (!line.isBlank())
			{
				// A split limit of -1 keeps trailing empty fields. "onActivityResult\t3001\t0\t"
				// therefore passes three arguments, the last empty, which becomes a null Intent.
				call(UnityPlayer.currentActivity, line.split("\t", -1));
			}
		}
	}

	private static void call(Activity activity, String[] line) throws Exception
	{
		String[] args = Arrays.copyOfRange(line, 1, line.length);
		// Searches from the activity's class up through its superclasses and takes the first
		// method with that name and argument count. Same-count overloads in one class are tried in
		// getDeclaredMethods order, which Java leaves unspecified.
		for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass())
		{
			for (Method method : type.getDeclaredMethods())
			{
				if (method.getName().equals(line[0]) && method.getParameterCount() == args.length)
				{
					Class<?>[] types = method.getParameterTypes();
					Object[] values = new Object[args.length];
					for (int i = 0; i < args.length; i++)
					{
						// Only int, boolean and Intent parameters are converted; any other
						// parameter gets the raw string. parseBoolean gives false for anything but
						// "true" in any letter case, and parseInt throws on non-numeric text.
						values[i] = types[i] == int.class ? Integer.parseInt(args[i])
								: types[i] == boolean.class ? Boolean.parseBoolean(args[i])
								: types[i] == Intent.class ? (args[i].isEmpty() ? null : new Intent().setData(Uri.parse(args[i])))
								: args[i];
					}
					// Lets private and package-private methods be called as well.
					method.setAccessible(true);
					Object result = method.invoke(activity, values);
					settle();
					if (method.getReturnType() != void.class)
					{
						System.out.println(line[0] + " returned " + result);
					}
					return;
				}
			}
		}
		// Reached only when no class in the chain has a match.
		System.out.println("no method " + line[0] + " with " + args.length + " arguments");
	}

	// Runs the main looper while background work (server requests, billing) answers.
	private static void settle() throws InterruptedException
	{
		// Ten rounds of idling the main looper and sleeping 50 ms, about half a second, however
		// much is pending.
		for (int i = 0; i < 10; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
