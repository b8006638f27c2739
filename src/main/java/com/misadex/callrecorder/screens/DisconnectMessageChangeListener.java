/*
 * Saves the text of the chosen preset disconnect message, not its key, and shows that text as the
 * summary. Any choice other than the four presets shows the custom text field.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

import com.misadex.callrecorder.R;

class DisconnectMessageChangeListener implements
		Preference.OnPreferenceChangeListener {

	final CarModeSettings settings;

	DisconnectMessageChangeListener(CarModeSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object obj) {

		boolean isCustomMsg = false;
		String lbl = obj.toString();

		// Index order ties keys to texts: "lorem1" maps to arr[0] through "lorem4" to arr[3], and
		// arr[4] is used for everything else.
		String arr[] = settings.getResources().getStringArray(
				R.array.carModeMessage);

		if (lbl.equals("lorem1")) {

			settings.prefsEditor.putString(
					"Misadex_Call_Recorder_CarMode_Disconnect_Msg", arr[0]);

			settings.messagePref.setSummary(arr[0]);

		} else if (lbl.equals("lorem2")) {

			settings.prefsEditor.putString(
					"Misadex_Call_Recorder_CarMode_Disconnect_Msg", arr[1]);

			settings.messagePref.setSummary(arr[1]);

		} else if (lbl.equals("lorem3")) {

			settings.prefsEditor.putString(
					"Misadex_Call_Recorder_CarMode_Disconnect_Msg", arr[2]);

			settings.messagePref.setSummary(arr[2]);

		} else if (lbl.equals("lorem4")) {

			settings.prefsEditor.putString(
					"Misadex_Call_Recorder_CarMode_Disconnect_Msg", arr[3]);

			settings.messagePref.setSummary(arr[3]);

		} else {

			// The stored arr[4] text stays until CustomMessageChangeListener writes typed text
			// under the same key.
			settings.prefsEditor.putString(
					"Misadex_Call_Recorder_CarMode_Disconnect_Msg", arr[4]);

			settings.messagePref.setSummary(arr[4]);

			isCustomMsg = true;
		}

		if (isCustomMsg) {

			settings.carCategory.addPreference(settings.messageTextPref);

		} else {

			// Removing the field keeps it hidden whenever a preset is chosen.
			settings.carCategory.removePreference(settings.messageTextPref);
		}

		settings.prefsEditor.commit();

		return true;
	}
}
