/*
 * Stand-in for the platform's hidden telephony service interface (ITelephony), which
 * AutoAnswerIntentService reaches through TelephonyManager.getITelephony by reflection. Where the
 * host has no such method or service, the reflection fails and the caller's own fallback runs. The
 * platform's own ITelephony can't stand in: on SDK 35 it has neither of these methods.
 */
package com.a.a.a;

public interface a_2 {
	/** Answers the ringing call. */
	void answerRingingCall();

	/** Ends the call; whether it did. */
	boolean endCall();
}
