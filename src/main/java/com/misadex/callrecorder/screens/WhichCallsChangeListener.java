/*
 * Stores the car-mode which-calls choice as 0, 1 or 2 and shows the matching text from the
 * carWhichCalls array as the summary.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

import com.misadex.callrecorder.R;

class WhichCallsChangeListener implements Preference.OnPreferenceChangeListener {

	final CarModeSettings settings;

	WhichCallsChangeListener(CarModeSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object obj) {

		String lbl = obj.toString();
		String arr[] = settings.getResources().getStringArray(
				R.array.carWhichCalls);

		// "all" gives 0 and "mycontacts" gives 1; any other key gives 2, so the array order must
		// follow these numbers.
		if (lbl.equals("all")) {

			settings.prefsEditor.putInt(
					"Misadex_Call_Recorder_CarMode_WhichCalls", 0);

			settings.whichCallsPref.setSummary(arr[0]);

		} else if (lbl.equals("mycontacts")) {

			settings.prefsEditor.putInt(
					"Misadex_Call_Recorder_CarMode_WhichCalls", 1);

			settings.whichCallsPref.setSummary(arr[1]);

		} else {

			settings.prefsEditor.putInt(
					"Misadex_Call_Recorder_CarMode_WhichCalls", 2);

			settings.whichCallsPref.setSummary(arr[2]);
		}

		// The single commit writes whichever value was chosen.
		settings.prefsEditor.commit();

		return true;
	}
}
