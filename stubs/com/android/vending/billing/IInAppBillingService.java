// Stand-in for Google Play's in-app billing service interface (billing API v3, the calls IabHelper makes).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface
{
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService
	{
		public IBinder asBinder()
		{
			return this;
		}

		// The bound service when the binder is one; null when nothing is bound.
		public static IInAppBillingService asInterface(IBinder binder)
		{
			// Non-local binders give null here; an AIDL-generated asInterface wraps them in a
			// proxy instead.
			return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : null;
		}
	}
}
