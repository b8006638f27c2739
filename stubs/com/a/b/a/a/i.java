/*
 * Stand-in for the Google Play billing helper's setup-finished listener.
 */
package com.a.b.a.a;

public interface i {
	void a(k result);
}
