/*
 * Saves the notify checkbox under its preference key when the new value is a Boolean. Values of
 * other types are not stored but are still accepted by returning true.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class NotifyChangeListener implements Preference.OnPreferenceChangeListener {
	final RecorderSettings settings;
	
	NotifyChangeListener(RecorderSettings settings) {
		this.settings = settings;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (newValue instanceof Boolean) {
			settings.prefsEditor.putBoolean("Misadex_Call_Recorder_Notify", (Boolean)newValue);
			settings.prefsEditor.commit();
		}
		return true;
	}
}
