/*
 * Stand-in for Amazon In-App Purchasing's Receipt: a SKU bought.
 */
package com.amazon.inapp.purchasing;

public class Receipt {
	private final String sku;
	private final Item.ItemType itemType;

	Receipt(String sku, Item.ItemType itemType) {
		this.sku = sku;
		this.itemType = itemType;
	}

	public String getSku() {
		return sku;
	}

	public Item.ItemType getItemType() {
		return itemType;
	}

	/** Entitlements have no subscription period. */
	public String getSubscriptionPeriod() {
		return null;
	}
}
