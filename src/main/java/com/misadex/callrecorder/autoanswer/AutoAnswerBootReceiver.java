/*
 * Rebuilds the car mode and voice mode notifications from saved preferences. The intent is not
 * inspected, so any broadcast delivered here refreshes both.
 */
package com.misadex.callrecorder.autoanswer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the car mode and voice mode notifications on boot
 * 
 */
public class AutoAnswerBootReceiver extends BroadcastReceiver {

	public AutoAnswerBootReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		CarModeNotifier carModeNotifier = new CarModeNotifier(context);
		carModeNotifier.update();
		VoiceModeNotifier voiceModeNotifier = new VoiceModeNotifier(context);
		voiceModeNotifier.update();
	}
}
