/*
 * Car mode preference click that passes sharing to the settings activity's shareApp and then
 * returns true to consume the click.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class CarModeShareClickListener implements Preference.OnPreferenceClickListener {

	final CarModeSettings settings;

	CarModeShareClickListener(CarModeSettings settings) {

		this.settings = settings;

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		settings.shareApp();
		return true;

	}
}
