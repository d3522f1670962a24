/*
 * Binds to the Play Store billing service, then lists owned purchases page by page, starts a
 * purchase and finishes it from onActivityResult, and consumes purchases. startSetup must connect
 * first, since service() throws RemoteException until onServiceConnected has stored the binder.
 * Inventory and consume calls run on new threads and post their listener calls to the main looper,
 * while the purchase flow calls its listener on the caller's thread. Purchases whose signature
 * fails against the public key are left out of the inventory and reported as failures from a
 * purchase.
 */
package com.dratelor.rhythmnjoy.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

// Talks to the Play Store's in-app billing service (API v3): setup, owned purchases, purchase flow, consume.
// Every purchase must carry a signature that verifies against the app's public key.
public class IabHelper
{
	/**
	 * Positive codes share the service's numbering, so IabResult treats them alike; the negative
	 * codes mark failures detected here.
	 */
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	private static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final int IABHELPER_VERIFICATION_FAILED = -1003;
	private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	private static final int IABHELPER_UNKNOWN_ERROR = -1008;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private final Context mContext;
	private final String mPublicKey;
	/**
	 * Delivers async results on the main thread, whichever thread started the call.
	 */
	private final Handler mMain = new Handler(Looper.getMainLooper());
	/**
	 * volatile because the connection callbacks write it on the main thread while worker threads
	 * read it through service().
	 */
	private volatile IInAppBillingService mService;
	private ServiceConnection mConnection;
	/**
	 * mRequestCode and mPurchaseListener hold the single pending purchase; a second
	 * launchPurchaseFlow before the result overwrites both.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context ctx, String base64PublicKey)
	{
		mContext = ctx.getApplicationContext();
		mPublicKey = base64PublicKey;
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		mConnection = new ServiceConnection()
		{
			public void onServiceConnected(ComponentName name, IBinder binder)
			{
				mService = IInAppBillingService.Stub.asInterface(binder);
				if (mService == null)
				{
					listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable"));
					return;
				}
				try
				{
					// 3 is the billing API version sent in every call; any nonzero answer is
					// passed through as the setup result.
					int code = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
					listener.onIabSetupFinished(new IabResult(code, code == 0 ? "Setup successful" : "Billing v3 not supported"));
				}
				catch (RemoteException e)
				{
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception during setup"));
				}
			}

			public void onServiceDisconnected(ComponentName name)
			{
				mService = null;
			}
		};
		// setPackage limits the bind to the store package, so only its service can answer this
		// action.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE))
		{
			// Nulling the connection keeps dispose from unbinding a connection that was never
			// bound.
			mConnection = null;
			listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device"));
		}
	}

	/**
	 * A second call finds a null connection and only clears fields; afterwards service() throws
	 * until startSetup runs again.
	 */
	public void dispose()
	{
		if (mConnection != null)
		{
			mContext.unbindService(mConnection);
		}
		mConnection = null;
		mService = null;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
	{
		new Thread(() ->
		{
			Inventory inv = new Inventory();
			IabResult result;
			try
			{
				result = queryPurchases(inv);
			}
			catch (RemoteException e)
			{
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory");
			}
			catch (JSONException e)
			{
				result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory");
			}
			IabResult r = result;
			// r is an effectively final copy for the lambda; the listener runs on the main thread
			// even on failure, when inv may still hold purchases from earlier pages.
			mMain.post(() -> listener.onQueryInventoryFinished(r, inv));
		}).start();
	}

	private IabResult queryPurchases(Inventory inv) throws RemoteException, JSONException
	{
		// A null token asks for the first page and each INAPP_CONTINUATION_TOKEN asks for the
		// next; a missing or empty token ends the loop.
		String token = null;
		do
		{
			Bundle b = service().getPurchases(3, mContext.getPackageName(), "inapp", token);
			int code = responseCode(b);
			if (code != 0)
			{
				return new IabResult(code, "Error refreshing inventory");
			}
			ArrayList<String> data = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> sigs = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists pair up by index, so a size mismatch makes the whole page unusable.
			if (data == null || sigs == null || data.size() != sigs.size())
			{
				return new IabResult(IABHELPER_BAD_RESPONSE, "Bad response while refreshing inventory");
			}
			for (int i = 0; i < data.size(); i++)
			{
				// Unverified purchases are skipped without failing the query.
				if (verify(data.get(i), sigs.get(i)))
				{
					inv.addPurchase(new Purchase(data.get(i), sigs.get(i)));
				}
			}
			token = b.getString("INAPP_CONTINUATION_TOKEN");
		}
		while (!TextUtils.isEmpty(token));
		return new IabResult(0, "Inventory refresh successful");
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
	{
		IabResult fail;
		try
		{
			Bundle b = service().getBuyIntent(3, mContext.getPackageName(), sku, "inapp", extraData);
			int code = responseCode(b);
			if (code == 0)
			{
				// The result of pi comes back with requestCode through the activity's
				// onActivityResult, which must pass it to handleActivityResult.
				PendingIntent pi = b.getParcelable("BUY_INTENT");
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pi.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			fail = new IabResult(code, "Unable to buy item");
		}
		catch (IntentSender.SendIntentException e)
		{
			// The listener was already stored, so it is cleared to keep a later
			// handleActivityResult from reporting a purchase that never started.
			mPurchaseListener = null;
			fail = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent");
		}
		catch (RemoteException e)
		{
			fail = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
		}
		// Every failure path reports here, synchronously, with a null purchase.
		listener.onIabPurchaseFinished(fail, null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// false means the result is not this helper's: another request code, or nothing pending,
		// such as a second result after the first was handled.
		if (requestCode != mRequestCode || listener == null)
		{
			return false;
		}
		mPurchaseListener = null;
		IabResult result;
		Purchase purchase = null;
		// RESULT_CANCELED is checked before the data, so a cancel with null data reads as -1005,
		// not -1008.
		if (resultCode == Activity.RESULT_CANCELED)
		{
			result = new IabResult(IABHELPER_USER_CANCELLED, "User cancelled");
		}
		else if (resultCode != Activity.RESULT_OK || data == null)
		{
			result = new IabResult(IABHELPER_UNKNOWN_ERROR, "Unknown purchase response");
		}
		else
		{
			// responseCode reads a missing RESPONSE_CODE extra as 0, so success then needs only
			// data that parses and verifies.
			int code = responseCode(data.getExtras());
			String json = data.getStringExtra("INAPP_PURCHASE_DATA");
			String sig = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (code != 0)
			{
				result = new IabResult(code, "Problem purchasing item");
			}
			else if (!verify(json, sig))
			{
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed");
			}
			else
			{
				try
				{
					purchase = new Purchase(json, sig);
					result = new IabResult(0, "Success");
				}
				catch (JSONException e)
				{
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data");
				}
			}
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		new Thread(() ->
		{
			IabResult result;
			try
			{
				// A Purchase whose JSON lacked purchaseToken passes the empty string that
				// optString gave it.
				int code = service().consumePurchase(3, mContext.getPackageName(), purchase.getToken());
				result = new IabResult(code, (code == 0 ? "Consumed " : "Error consuming ") + purchase.getSku());
			}
			catch (RemoteException e)
			{
				result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
			}
			IabResult r = result;
			mMain.post(() -> listener.onConsumeFinished(purchase, r));
		}).start();
	}

	private IInAppBillingService service() throws RemoteException
	{
		// Snapshot of the volatile field, so a disconnect between the check and the return cannot
		// turn it null.
		IInAppBillingService s = mService;
		if (s == null)
		{
			throw new RemoteException("Billing service not connected");
		}
		return s;
	}

	// RESPONSE_CODE comes as Integer or Long; none means OK.
	private static int responseCode(Bundle b)
	{
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		// E.g. Integer 0 or Long 0 give 0, while a String "0" gives -1002.
		return o == null ? 0 : o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
	}

	// SHA1withRSA over the JSON's UTF-8 bytes, against the app's X.509 RSA public key.
	private boolean verify(String json, String signature)
	{
		// A null JSON, or a null or empty signature, fails before any crypto runs.
		if (json == null || TextUtils.isEmpty(signature))
		{
			return false;
		}
		try
		{
			Signature s = Signature.getInstance("SHA1withRSA");
			// The key is decoded and parsed on every call; bad Base64 raises
			// IllegalArgumentException, caught below as a failed check.
			s.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
			s.update(json.getBytes(StandardCharsets.UTF_8));
			return s.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			return false;
		}
	}
}
