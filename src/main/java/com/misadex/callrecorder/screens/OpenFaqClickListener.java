/*
 * Opens the FAQ screen when its preference is tapped, using the settings activity as the launching
 * context.
 */
package com.misadex.callrecorder.screens;

import android.content.Intent;
import android.preference.Preference;

class OpenFaqClickListener implements Preference.OnPreferenceClickListener {

	final CarModeSettings settings;

	OpenFaqClickListener(CarModeSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceClick(Preference pref) {

		Intent intent = new Intent(settings, FAQ.class);
		settings.startActivity(intent);

		// Returning true marks the click as handled.
		return true;
	}
}
