/*
 * Car mode preference click that hands off to the settings activity's rateApp and then reports the
 * click as handled.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class CarModeRateClickListener implements
		Preference.OnPreferenceClickListener {

	final CarModeSettings settings;

	CarModeRateClickListener(CarModeSettings settings) {

		this.settings = settings;

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		settings.rateApp();
		return true;

	}
}
