/*
 * Loads the url intent extra into a WebView set as the whole content view; BACK falls to
 * Activity's default handling, which finishes the activity.
 */
package com.dratelor.rhythmnjoy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The push popup: shows the partner page (url extra) in a dialog-styled window that closes on BACK.
 */
public class PopUpNotification extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebView popupView = new WebView(this);
		setContentView(popupView);
		popupView.loadUrl(getIntent().getStringExtra("url"));
	}
}
