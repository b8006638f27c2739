package com.misadex.callrecorder.screens;

import android.preference.Preference;

class CarModeActionClickListener implements Preference.OnPreferenceClickListener {

	final CarModeSettings settings;

	CarModeActionClickListener(CarModeSettings settings) {

		this.settings = settings;

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		settings.shareApp();
		return true;

	}
}
