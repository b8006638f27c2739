/*
 * Saves typed disconnect message text under the same key that the preset message listener writes,
 * so whichever edit comes last is kept.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class CustomMessageChangeListener implements
		Preference.OnPreferenceChangeListener {

	final CarModeSettings settings;

	CustomMessageChangeListener(CarModeSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object obj) {

		// Non-string values are skipped, but the change is still accepted by returning true.
		if (obj instanceof String) {

			settings.prefsEditor.putString(
					"Misadex_Call_Recorder_CarMode_Disconnect_Msg", obj.toString());

			settings.prefsEditor.commit();
		}

		return true;
	}
}
