/*
 * Stand-in for the Google Play billing helper's purchase.
 */
package com.a.b.a.a;

public class m {
	private final String sku;

	m(String sku) {
		this.sku = sku;
	}

	/** The SKU bought. */
	public String b() {
		return sku;
	}
}
