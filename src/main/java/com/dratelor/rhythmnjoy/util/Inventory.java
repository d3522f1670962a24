/*
 * Maps sku to purchase in insertion order; adding a second purchase of the same sku replaces the
 * first but keeps its original position.
 */
package com.dratelor.rhythmnjoy.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// The purchases the user owns, by sku.
public class Inventory
{
	private final Map<String, Purchase> mPurchases = new LinkedHashMap<>();

	public List<String> getAllOwnedSkus()
	{
		return new ArrayList<>(mPurchases.keySet());
	}

	public Purchase getPurchase(String sku)
	{
		return mPurchases.get(sku);
	}

	void addPurchase(Purchase p)
	{
		mPurchases.put(p.getSku(), p);
	}
}
