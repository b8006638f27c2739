/*
 * Preference click handler in car mode settings that launches AboutMCR, using the settings
 * activity as the context.
 */
package com.misadex.callrecorder.screens;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the About screen from car mode settings and reports the click as handled.
 */
class CarModeAboutClickListener implements Preference.OnPreferenceClickListener {
	final CarModeSettings carModeSettings;
	
	CarModeAboutClickListener(CarModeSettings carModeSettings) {
		this.carModeSettings = carModeSettings;
	}
	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent aboutIntent = new Intent(carModeSettings, AboutMCR.class);
		carModeSettings.startActivity(aboutIntent);
		// Returning true consumes the click, so the preference runs no default handling.
		return true;
	}
}
