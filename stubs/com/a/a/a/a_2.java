/*
 * Stand-in for the platform's hidden telephony service interface (ITelephony), which
 * AutoAnswerIntentService reaches through TelephonyManager.getITelephony by reflection. Where the
 * host has no such method or service, the reflection fails and the caller's own fallback runs.
 */
package com.a.a.a;

public interface a_2 {
	/** Answers the ringing call. */
	void a();

	/** Ends the call; whether it did. */
	boolean b();
}
