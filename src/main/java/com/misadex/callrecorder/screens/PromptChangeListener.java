/*
 * Stores the prompt checkbox under its preference key when the new value is a Boolean. Any other
 * type is skipped, but the change is still accepted.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class PromptChangeListener implements Preference.OnPreferenceChangeListener {
	final RecorderSettings settings;
	
	PromptChangeListener(RecorderSettings settings) {
		this.settings = settings;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (newValue instanceof Boolean) {
			settings.prefsEditor.putBoolean("Misadex_Call_Recorder_Prompt", (Boolean)newValue);
			settings.prefsEditor.commit();
		}
		return true;
	}
}
