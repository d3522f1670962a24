/*
 * Handles GCM callbacks. A new registration id is copied into
 * NinebudUnityPlayerActivity.registrationID and passed on to ServerUtilities. Each incoming
 * message goes through three static switches before it is posted as a notification and rebroadcast
 * under DISPLAY_MESSAGE_ACTION to the activity's receiver. The activity's ConfigureGameOption
 * writes those switches, so messages that arrive before it runs use the defaults declared here.
 */
package com.dratelor.rhythmnjoy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

// Push events. A message has extras "message" (text) and "type": "star" (star present), "reply" (Rhythmtok reply), else a plain push.
public class GCMIntentService extends GCMBaseIntentService
{
	private static final String TAG = "GCMIntentService";
	public static final String DISPLAY_MESSAGE_ACTION = "com.pocatcom.rnjmobile.DISPLAY_MESSAGE";
	/**
	 * These defaults match the ones ConfigureGameOption sets first, so a missing option file only
	 * ever changes the Push switch.
	 */
	private static boolean sNotifyMessage = true;
	private static boolean sNotifyStarPresent = false;
	private static boolean sNotifyReply = true;

	public GCMIntentService()
	{
		super("YOUR_GCM_SENDER_ID");
	}

	public static void SetActivieNotifyMessage(boolean on)
	{
		sNotifyMessage = on;
	}

	public static void SetActivieNotifyStarPresent(boolean on)
	{
		sNotifyStarPresent = on;
	}

	public static void SetActivieNotifyReply(boolean on)
	{
		sNotifyReply = on;
	}

	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		NinebudUnityPlayerActivity.registrationID = registrationId;
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		Log.i(TAG, "Unregistered: " + registrationId);
	}

	@Override
	protected void onError(Context context, String errorId)
	{
		Log.e(TAG, "Error: " + errorId);
	}

	// The Push option switches all kinds; star presents and replies also need their own option.
	@Override
	protected void onMessage(Context context, Intent intent)
	{
		String text = intent.getStringExtra("message"), type = intent.getStringExtra("type");
		// Example: type "star" with the Push switch on but the star switch off returns here, with
		// no notification and no broadcast. Any other type, including null, needs only the Push
		// switch.
		if (!sNotifyMessage || ("star".equals(type) && !sNotifyStarPresent) || ("reply".equals(type) && !sNotifyReply))
			return;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// Creating a channel with an id that already exists does not duplicate it, so this can
			// run on every message.
			nm.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
			b = new Notification.Builder(context, "push");
		}
		else
			b = new Notification.Builder(context);
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, NinebudUnityPlayerActivity.class), PendingIntent.FLAG_IMMUTABLE);
		// The fixed notification id 1 means each new push replaces the previous one instead of
		// stacking up.
		nm.notify(1, b.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(text).setContentIntent(pi).setAutoCancel(true).build());
		context.sendBroadcast(new Intent(DISPLAY_MESSAGE_ACTION).putExtra("message", text));
	}
}
