/*
 * Stand-in for the Live SDK's LiveStatus: the sign-in state a LiveAuthClient call answers.
 */
package com.microsoft.live;

public enum LiveStatus {
	/**
	 * The SDK also has NOT_CONNECTED.
	 */
	CONNECTED, UNKNOWN
}
