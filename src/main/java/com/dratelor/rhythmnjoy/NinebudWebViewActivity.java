/*
 * Loads the url intent extra into a full-screen WebView whose WebViewClient keeps link navigation
 * inside it. On destruction it clears NinebudUnityPlayerActivity.mShowWebView, so that flag reads
 * false only after this window is gone.
 */
package com.dratelor.rhythmnjoy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the url extra in a WebView; once it closes, IsShowWebView reports 0 again.
 */
public class NinebudWebViewActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy()
	{
		NinebudUnityPlayerActivity.mShowWebView = false;
		super.onDestroy();
	}
}
