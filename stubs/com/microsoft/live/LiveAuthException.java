/*
 * Stand-in for the Live SDK's LiveAuthException: a sign-in that failed.
 */
package com.microsoft.live;

public class LiveAuthException extends RuntimeException {

	public LiveAuthException(String message) {
		super(message);
	}
}
