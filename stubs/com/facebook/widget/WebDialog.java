// Stand-in for Facebook's SDK (sign-in service): the web dialog for an action (feed, apprequests).
// With no web page behind it, complete or fail stands for the page's answer.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog
{
	private final String action;
	private final Bundle params;
	private final OnCompleteListener listener;

	public interface OnCompleteListener
	{
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, String action, Bundle params, OnCompleteListener listener)
	{
		super(context);
		this.action = action;
		this.params = params;
		this.listener = listener;
	}

	public String getAction()
	{
		return action;
	}

	public Bundle getParams()
	{
		return params;
	}

	public void complete(Bundle values)
	{
		listener.onComplete(values, null);
		dismiss();
	}

	public void fail(FacebookException error)
	{
		listener.onComplete(null, error);
		dismiss();
	}

	public static class Builder
	{
		private final Context context;
		private final String action;
		private final Bundle params;
		private OnCompleteListener listener;

		/**
		 * The session is dropped, where the real builder puts the session's access token into the
		 * dialog.
		 */
		public Builder(Context context, Session session, String action, Bundle params)
		{
			this.context = context;
			this.action = action;
			this.params = params;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener)
		{
			this.listener = listener;
			return this;
		}

		public WebDialog build()
		{
			return new WebDialog(context, action, params, listener);
		}
	}
}
