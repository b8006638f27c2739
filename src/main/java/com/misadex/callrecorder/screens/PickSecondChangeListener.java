/*
 * Saves the car-mode pick-second switch as a boolean whenever the preference reports a boolean
 * value.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class PickSecondChangeListener implements Preference.OnPreferenceChangeListener {

	final CarModeSettings settings;

	PickSecondChangeListener(CarModeSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object obj) {

		// Values of other types are ignored, yet returning true still lets the preference accept
		// them.
		if (obj instanceof Boolean) {

			settings.prefsEditor.putBoolean(
					"Misadex_Call_Recorder_CarMode_PickSecond", (Boolean) obj);

			settings.prefsEditor.commit();
		}

		return true;
	}
}
