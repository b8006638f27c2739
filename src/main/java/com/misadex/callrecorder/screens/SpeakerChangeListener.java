/*
 * Saves the speaker checkbox under its preference key when the new value is a Boolean. Other value
 * types are ignored, though the change is still accepted.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class SpeakerChangeListener implements Preference.OnPreferenceChangeListener {
	final RecorderSettings settings;
	
	SpeakerChangeListener(RecorderSettings settings) {
		this.settings = settings;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (newValue instanceof Boolean) {
			settings.prefsEditor.putBoolean("Misadex_Call_Recorder_Speaker", (Boolean)newValue);
			settings.prefsEditor.commit();
		}
		return true;
	}
}
