/*
 * Stand-in for the Google Play billing helper's result: response 0 is success, anything else a failure.
 */
package com.a.b.a.a;

public class k {
	private final int response;
	private final String message;

	k(int response, String message) {
		this.response = response;
		this.message = message;
	}

	/** Success. */
	public boolean b() {
		return response == 0;
	}

	/** Failure. */
	public boolean c() {
		return !b();
	}

	@Override
	public String toString() {
		return message + " [code " + response + "]";
	}
}
