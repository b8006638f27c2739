package com.misadex.callrecorder.screens;

import android.preference.Preference;

class CarModeActionClickListener2 implements
		Preference.OnPreferenceClickListener {

	final CarModeSettings settings;

	CarModeActionClickListener2(CarModeSettings settings) {

		this.settings = settings;

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		settings.setupAppirater();
		return true;

	}
}
