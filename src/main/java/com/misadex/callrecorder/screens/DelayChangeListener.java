/*
 * Stores the chosen car-mode delay as whole seconds and shows it, followed by the localized
 * seconds word, as the preference summary. Each recognized key "0", "2", "3", "5", "7" or "10"
 * stores that same number, and the edits are committed once at the end.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

import com.misadex.callrecorder.R;

class DelayChangeListener implements Preference.OnPreferenceChangeListener {

	final CarModeSettings settings;

	DelayChangeListener(CarModeSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object obj) {

		// Keys are compared as exact strings, so "02" or " 5" fall through to the last branch.
		String lbl = obj.toString();

		if (lbl.equals("0")) {

			settings.prefsEditor.putInt("Misadex_Call_Recorder_CarMode_Delay", 0);

			settings.delayPref.setSummary("0 "
					+ settings.getString(R.string.sec));

		} else if (lbl.equals("2")) {

			settings.prefsEditor.putInt("Misadex_Call_Recorder_CarMode_Delay", 2);

			settings.delayPref.setSummary("2 "
					+ settings.getString(R.string.sec));

		} else if (lbl.equals("3")) {

			settings.prefsEditor.putInt("Misadex_Call_Recorder_CarMode_Delay", 3);

			settings.delayPref.setSummary("3 "
					+ settings.getString(R.string.sec));

		} else if (lbl.equals("5")) {

			settings.prefsEditor.putInt("Misadex_Call_Recorder_CarMode_Delay", 5);

			settings.delayPref.setSummary("5 "
					+ settings.getString(R.string.sec));

		} else if (lbl.equals("7")) {

			settings.prefsEditor.putInt("Misadex_Call_Recorder_CarMode_Delay", 7);

			settings.delayPref.setSummary("7 "
					+ settings.getString(R.string.sec));

		} else if (lbl.equals("10")) {

			settings.prefsEditor
					.putInt("Misadex_Call_Recorder_CarMode_Delay", 10);

			settings.delayPref.setSummary("10 "
					+ settings.getString(R.string.sec));

		} else {

			// Anything unrecognized, including "15", stores 15 and shows "15 " followed by the
			// seconds word.
			settings.prefsEditor
					.putInt("Misadex_Call_Recorder_CarMode_Delay", 15);

			settings.delayPref.setSummary("15 "
					+ settings.getString(R.string.sec));
		}

		// This one commit writes whichever branch ran; returning true lets the preference keep the
		// new value.
		settings.prefsEditor.commit();

		return true;
	}
}
