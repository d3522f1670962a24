/*
 * Signs purchase JSON with an RSA key pair made once per class, gives the public half to the
 * activity's billing setup, and drives a fake Play Store. It checks that owned and newly bought
 * items are reported and consumed, while cancelled, badly signed or mismatched-payload purchases
 * are not.
 */
package com.dratelor.rhythmnjoy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

public class BillingTest extends UnityTestBase
{
	static KeyPair keys;

	@BeforeClass
	public static void makeKeys() throws Exception
	{
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		keys = g.generateKeyPair();
	}

	/**
	 * Verification covers these exact bytes, so the string must not change between signing and
	 * delivery.
	 */
	static String json(String token, String payload)
	{
		return "{\"orderId\":\"GPA." + token + "\",\"packageName\":\"com.dratelor.rhythmnjoy\",\"productId\":\"gem\","
				+ "\"purchaseTime\":1,\"purchaseState\":0,\"developerPayload\":\"" + payload + "\",\"purchaseToken\":\"" + token + "\"}";
	}

	static String sign(String json) throws Exception
	{
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(keys.getPrivate());
		s.update(json.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(s.sign());
	}

	void setup()
	{
		// X.509-encoded public key, the format IabHelper.verify parses.
		activity.StartSetupBilling(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
	}

	// The Play Store's answer to the buy intent; the bought item is owned until consumed.
	void buy(String payload, String json, String sig)
	{
		activity.PurchaseProduct("gem", payload);
		playStore.addOwnedPurchase(json, sig);
		// 40001 is the request code the activity uses for purchases, as purchaseSendsReceipt
		// asserts.
		result(40001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", sig));
	}

	boolean owned(String json)
	{
		return playStore.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").contains(json);
	}

	@Test
	public void setupConsumesOwnedItems() throws Exception
	{
		String json = json("t1", "p");
		playStore.addOwnedPurchase(json, sign(json));
		setup();
		assertEquals(Arrays.asList("success"), await("billingSetupSucces"));
		// An item already owned at setup is reported as a purchase and then consumed, so the store
		// no longer lists it.
		assertTrue(await("BillingPurchaseSuccess").get(0).contains("<OREDERID>GPA.t1</OREDERID>\n<PACKAGENAME>"));
		assertFalse(owned(json));
	}

	@Test
	public void purchaseSendsReceipt() throws Exception
	{
		setup();
		await("billingSetupSucces");
		String json = json("t2", "pay1");
		buy("pay1", json, sign(json));
		assertEquals(40001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		String xml = await("BillingPurchaseSuccess").get(0);
		assertTrue(xml, xml.startsWith("<Root>\n<Node>\n<OREDERID>GPA.t2</OREDERID>") && xml.contains("<SKU>gem</SKU>")
				&& xml.contains("<DEVELOPERPLAYLOAD>pay1</DEVELOPERPLAYLOAD>"));
		assertFalse(owned(json));
	}

	@Test
	public void purchaseCancelledBadSignatureOrOtherPayload() throws Exception
	{
		setup();
		await("billingSetupSucces");
		activity.PurchaseProduct("gem", "pay");
		result(40001, Activity.RESULT_CANCELED, null);
		// The t3 JSON carries the t4 signature, so it fails verification; other carries a payload
		// unlike the requested one.
		buy("pay", json("t3", "pay"), sign(json("t4", "pay")));
		String other = json("t5", "other");
		buy("pay", other, sign(other));
		// Gives a wrongly started consume thread time to run before ownership is checked.
		Thread.sleep(300); // time for a wrong consume
		idle();
		// Three bad outcomes yield only two failure messages, and the mismatched-payload item must
		// stay owned, so it was never consumed.
		assertEquals(Arrays.asList("usercancel", ""), sent("billingPurchaseFail"));
		assertTrue(sent("BillingPurchaseSuccess").isEmpty());
		assertTrue(owned(other));
	}

	@Test
	public void setupWithoutBillingService()
	{
		// Makes the billing bind fail, so setup never reports success.
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		setup();
		idle();
		assertTrue(sent("billingSetupSucces").isEmpty());
	}
}
