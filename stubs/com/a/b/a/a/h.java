/*
 * Stand-in for the Google Play billing helper's purchase-finished listener.
 */
package com.a.b.a.a;

public interface h {
	/** The purchase is null when the result is a failure. */
	void a(k result, m purchase);
}
