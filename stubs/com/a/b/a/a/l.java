/*
 * Stand-in for the Google Play billing helper's inventory: the SKUs owned.
 */
package com.a.b.a.a;

import java.util.Set;

public class l {
	private final Set<String> ownedSkus;

	l(Set<String> ownedSkus) {
		this.ownedSkus = ownedSkus;
	}

	/** Whether the SKU is owned. */
	public boolean a(String sku) {
		return ownedSkus.contains(sku);
	}
}
