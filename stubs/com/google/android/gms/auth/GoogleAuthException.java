/*
 * Stand-in for Google Play services' GoogleAuthException, which google-api-client-android wraps.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

	public GoogleAuthException(String message) {
		super(message);
	}
}
