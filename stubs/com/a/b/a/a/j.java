/*
 * Stand-in for the Google Play billing helper's inventory-query-finished listener.
 */
package com.a.b.a.a;

public interface j {
	void a(k result, l inventory);
}
