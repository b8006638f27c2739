/*
 * Stand-in for the Live SDK's LiveOperationException: a SkyDrive call that could not be done.
 */
package com.microsoft.live;

public class LiveOperationException extends Exception {

	public LiveOperationException(String message) {
		super(message);
	}
}
