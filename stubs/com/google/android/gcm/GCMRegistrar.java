/*
 * Checks less than the real registrar and keeps no app version, lifespan or retry state.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's GCMRegistrar (the push service can't be had here). The registration id
 * and the server flag live in the app's shared preferences; register makes an id and hands it to the app's
 * GCMIntentService as a registration, the way the push service does.
 */
public final class GCMRegistrar
{
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String PREFERENCES = "com.google.android.gcm";

	private GCMRegistrar()
	{
	}

	public static void checkDevice(Context context)
	{
		// Only the API level is checked; the real check also throws when the Google services
		// framework package is missing.
		if (Build.VERSION.SDK_INT < 8)
		{
			throw new UnsupportedOperationException("Device must be at least API Level 8");
		}
	}

	public static void checkManifest(Context context)
	{
		try
		{
			// Only the service is looked up; the real check also covers the permissions and the
			// broadcast receivers.
			context.getPackageManager().getServiceInfo(serviceOf(context), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException("No service " + serviceOf(context).getClassName() + " in the manifest");
		}
	}

	public static String getRegistrationId(Context context)
	{
		// The real registrar also returns an empty id after the app version changes; this stub
		// never clears it that way.
		return preferences(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds)
	{
		// The sender ids are ignored, and the id is made locally.
		String registrationId = UUID.randomUUID().toString();
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra("registration_id", registrationId));
	}

	public static void unregister(Context context)
	{
		deliver(context, new Intent(ACTION_REGISTRATION).putExtra("unregistered", getRegistrationId(context)));
	}

	public static boolean isRegisteredOnServer(Context context)
	{
		return preferences(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag)
	{
		preferences(context).edit().putBoolean("onServer", flag).commit();
	}

	/**
	 * Does nothing here; the real call unregisters its retry receiver.
	 */
	public static void onDestroy(Context context)
	{
	}

	static void setRegistrationId(Context context, String registrationId)
	{
		preferences(context).edit().putString("regId", registrationId).commit();
	}

	private static void deliver(Context context, Intent intent)
	{
		context.startService(intent.setComponent(serviceOf(context)));
	}

	private static ComponentName serviceOf(Context context)
	{
		return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
	}

	private static SharedPreferences preferences(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
