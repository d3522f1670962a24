/*
 * Parses the purchase fields from the Play Store JSON once, in the constructor, and keeps the
 * exact original text with its signature alongside.
 */
package com.dratelor.rhythmnjoy.util;

import org.json.JSONException;
import org.json.JSONObject;

// One in-app purchase as the Play Store reports it: its JSON and the JSON's signature.
public class Purchase
{
	private final String mOrderId;
	private final String mPackageName;
	private final String mSku;
	private final long mPurchaseTime;
	private final int mPurchaseState;
	private final String mDeveloperPayload;
	private final String mToken;
	private final String mOriginalJson;
	private final String mSignature;

	/**
	 * Only malformed JSON throws; the opt getters turn missing keys into "" for strings and 0 for
	 * numbers, so a JSON without purchaseToken gives an empty token.
	 */
	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mOrderId = o.optString("orderId");
		mPackageName = o.optString("packageName");
		mSku = o.optString("productId");
		mPurchaseTime = o.optLong("purchaseTime");
		// purchaseState is stored as given; nothing here filters on it.
		mPurchaseState = o.optInt("purchaseState");
		mDeveloperPayload = o.optString("developerPayload");
		mToken = o.optString("purchaseToken");
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
	}

	public String getOrderId()
	{
		return mOrderId;
	}

	public String getPackageName()
	{
		return mPackageName;
	}

	public String getSku()
	{
		return mSku;
	}

	public long getPurchaseTime()
	{
		return mPurchaseTime;
	}

	public int getPurchaseState()
	{
		return mPurchaseState;
	}

	public String getDeveloperPayload()
	{
		return mDeveloperPayload;
	}

	public String getToken()
	{
		return mToken;
	}

	public String getOriginalJson()
	{
		return mOriginalJson;
	}

	public String getSignature()
	{
		return mSignature;
	}

	public String toString()
	{
		return "Purchase: " + mOriginalJson;
	}
}
