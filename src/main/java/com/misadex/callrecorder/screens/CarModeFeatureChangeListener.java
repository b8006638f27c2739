/*
 * Maps the chosen car-mode feature key to a stored number and a summary, opens the dialog that
 * choice needs, and shows the message preferences only for the "message" choice. The shared editor
 * on the settings screen collects the changes and writes them once at the end.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

import com.misadex.callrecorder.R;

class CarModeFeatureChangeListener implements
		Preference.OnPreferenceChangeListener {

	final CarModeSettings settings;

	CarModeFeatureChangeListener(CarModeSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object obj) {

		// Set only for "message"; it decides below whether the message preferences are shown or
		// removed.
		boolean isDisconnectSMS = false;
		String lbl = obj.toString();
		// Summaries are taken from this array by position, so its order must match the numbers 1
		// to 5 stored below.
		String arr[] = settings.getResources().getStringArray(
				R.array.featureCarMode);

		if (lbl.equals("speaker")) {

			settings.prefsEditor
					.putInt("Misadex_Call_Recorder_CarMode_Feature", 1);

			settings.featurePref.setSummary(arr[0]);

		} else if (lbl.equals("bluetooth")) {

			settings.prefsEditor
					.putInt("Misadex_Call_Recorder_CarMode_Feature", 2);

			settings.featurePref.setSummary(arr[1]);

		} else if (lbl.equals("disconnect")) {

			settings.prefsEditor
					.putInt("Misadex_Call_Recorder_CarMode_Feature", 3);

			settings.featurePref.setSummary(arr[2]);

			settings.showDisconnectDialog();

		} else if (lbl.equals("message")) {

			settings.prefsEditor
					.putInt("Misadex_Call_Recorder_CarMode_Feature", 4);

			settings.featurePref.setSummary(arr[3]);

			settings.showDisconnectSmsDialog();

			isDisconnectSMS = true;

		} else {

			// Any key other than the four above, including an unexpected one, stores 5 and calls
			// showPickHangDialog.
			settings.prefsEditor
					.putInt("Misadex_Call_Recorder_CarMode_Feature", 5);

			settings.featurePref.setSummary(arr[4]);
			settings.showPickHangDialog();
		}
 
		if (isDisconnectSMS) {

			settings.carCategory.addPreference(settings.messagePref);

			// The custom-text field is added only when the message list already holds "custom".
			if (settings.messagePref.getValue().equals("custom")) {

				settings.carCategory.addPreference(settings.messageTextPref);

			}

		} else {

			settings.carCategory.removePreference(settings.messagePref);
			settings.carCategory.removePreference(settings.messageTextPref);
		}

		// The edits above are only staged on the shared editor and are written here.
		settings.prefsEditor.commit();

		// Returning true lets the preference keep the new value.
		return true;
	}
}
