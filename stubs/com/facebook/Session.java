// Stand-in for Facebook's SDK (sign-in service): the login session, opened by the login activity's
// result, whose data URI carries the query parameters user_id and access_token.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Session
{
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;
	public static final String ACTION_LOGIN = "com.facebook.LOGIN";

	private static Session activeSession;
	private final StatusCallback callback;
	private SessionState state;
	private String accessToken;
	String userId;

	public interface StatusCallback
	{
		void call(Session session, SessionState state, Exception exception);
	}

	private Session(StatusCallback callback)
	{
		this.callback = callback;
	}

	public static Session getActiveSession()
	{
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback)
	{
		activeSession = new Session(callback);
		// allowLoginUI is ignored and the login activity always starts; the real SDK first tries a
		// cached token and shows no login UI when it is false.
		activity.startActivityForResult(new Intent(ACTION_LOGIN), DEFAULT_AUTHORIZE_ACTIVITY_CODE);
		activeSession.report(SessionState.OPENING, null);
		return activeSession;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || state != SessionState.OPENING)
		{
			return false;
		}
		Uri uri = data == null ? null : data.getData();
		if (resultCode == Activity.RESULT_OK && uri != null && uri.getQueryParameter("user_id") != null)
		{
			userId = uri.getQueryParameter("user_id");
			accessToken = uri.getQueryParameter("access_token");
			report(SessionState.OPENED, null);
		}
		else
		{
			report(SessionState.CLOSED_LOGIN_FAILED, resultCode == Activity.RESULT_CANCELED
				? new FacebookOperationCanceledException("Login cancelled") : new FacebookException("Login failed"));
		}
		return true;
	}

	public void closeAndClearTokenInformation()
	{
		userId = null;
		accessToken = null;
		report(SessionState.CLOSED, null);
	}

	private void report(SessionState newState, Exception exception)
	{
		state = newState;
		callback.call(this, newState, exception);
	}

	public boolean isOpened()
	{
		return state == SessionState.OPENED;
	}

	public boolean isClosed()
	{
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	public String getAccessToken()
	{
		return accessToken;
	}
}
