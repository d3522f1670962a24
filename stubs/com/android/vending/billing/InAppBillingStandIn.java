// Stand-in for Google Play's in-app billing service: answers unpaid (only "inapp", owns nothing until a test adds it,
// a buy intent whose purchase never completes by itself). Tests and the example bind it for the billing intent through
// Robolectric's shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent, componentName, service),
// which plays the device's Play Store.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingStandIn extends IInAppBillingService.Stub
{
	private final Context mContext;
	private final ArrayList<String> mData = new ArrayList<>();
	private final ArrayList<String> mSignatures = new ArrayList<>();

	public InAppBillingStandIn(Context context)
	{
		mContext = context;
	}

	// Only a test's own call adds an owned purchase.
	public synchronized void addOwnedPurchase(String purchaseJson, String signature)
	{
		mData.add(purchaseJson);
		mSignatures.add(signature);
	}

	public int isBillingSupported(int apiVersion, String packageName, String type)
	{
		return "inapp".equals(type) ? 0 : 3;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		Bundle b = new Bundle();
		// Owned or unknown skus still get a buy intent here; Google Play answers 7 or 4 for them.
		b.putInt("RESPONSE_CODE", isBillingSupported(apiVersion, packageName, type));
		Intent buy = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, buy, PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", isBillingSupported(apiVersion, packageName, type));
		// Google Play also returns INAPP_PURCHASE_ITEM_LIST, the owned skus; this stub leaves it
		// out.
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(mData));
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(mSignatures));
		return b;
	}

	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		for (int i = 0; i < mData.size(); i++)
		{
			if (field(mData.get(i), "purchaseToken").equals(purchaseToken))
			{
				mData.remove(i);
				mSignatures.remove(i);
				return 0;
			}
		}
		return 8;
	}

	private static String field(String json, String name)
	{
		try
		{
			return new JSONObject(json).optString(name);
		}
		catch (JSONException e)
		{
			return "";
		}
	}
}
