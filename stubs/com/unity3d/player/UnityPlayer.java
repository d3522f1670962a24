/*
 * Neither list is ever cleared here; messages is static and shared by every player, while received
 * belongs to one player.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Unity's player (the engine, which can't be had here). It is the view the activity shows, keeps
 * the activity that made it, prints each UnitySendMessage and keeps it for the example and the tests, and notes
 * what the activity hands to the engine; no engine runs behind it.
 */
public class UnityPlayer extends FrameLayout
{
	public static Activity currentActivity;
	/** Each message sent to the game: { gameObject, method, param }. */
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());
	/** What the activity handed to the engine, in order: a call's name or the input event itself. */
	public final List<Object> received = new ArrayList<Object>();

	public UnityPlayer(Activity activity)
	{
		super(activity);
		currentActivity = activity;
	}

	public static void UnitySendMessage(String gameObject, String method, String param)
	{
		System.out.println("UnitySendMessage " + gameObject + " " + method + " " + param);
		messages.add(new String[] { gameObject, method, param });
	}

	public void quit()
	{
		received.add("quit");
	}

	public void pause()
	{
		received.add("pause");
	}

	public void resume()
	{
		received.add("resume");
	}

	public void configurationChanged(Configuration newConfig)
	{
		received.add(newConfig);
	}

	public void windowFocusChanged(boolean hasFocus)
	{
		received.add("windowFocusChanged " + hasFocus);
	}

	public boolean injectEvent(InputEvent event)
	{
		// Always true here, because adding to the list succeeds; the real player returns whether
		// the engine handled the event.
		return received.add(event);
	}
}
