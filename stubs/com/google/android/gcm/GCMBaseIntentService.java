/*
 * Dispatches on action and extras only, with no wake lock and no retry; every RECEIVE intent,
 * deleted-messages notices included, goes to onMessage, unlike the real service.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's GCMBaseIntentService (the push service can't be had here): hands a
 * registration, an unregistration, an error or a message that reaches the service to the app's callbacks.
 */
public abstract class GCMBaseIntentService extends IntentService
{
	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService-" + String.join(",", senderIds));
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	public final void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction()))
		{
			onMessage(context, intent);
		}
		else if (intent.getStringExtra("error") != null)
		{
			onError(context, intent.getStringExtra("error"));
		}
		else if (intent.getStringExtra("unregistered") != null)
		{
			GCMRegistrar.setRegistrationId(context, "");
			GCMRegistrar.setRegisteredOnServer(context, false);
			onUnregistered(context, intent.getStringExtra("unregistered"));
		}
		else if (intent.getStringExtra("registration_id") != null)
		{
			GCMRegistrar.setRegistrationId(context, intent.getStringExtra("registration_id"));
			onRegistered(context, intent.getStringExtra("registration_id"));
		}
	}
}
