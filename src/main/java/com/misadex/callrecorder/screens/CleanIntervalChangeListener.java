/*
 * Turns the chosen auto-clean interval into a code from 1 to 5, stored under the clean-interval
 * key, and shows the matching interval text as the preference summary before committing the
 * settings screen's shared editor.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

import com.misadex.callrecorder.R;

class CleanIntervalChangeListener implements Preference.OnPreferenceChangeListener {
	final RecorderSettings settings;
	
	CleanIntervalChangeListener(RecorderSettings settings) {
		this.settings = settings;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = newValue.toString();
		// Codes follow the order of the checks: "2days" is 1, "1week" 2, "2weeks" 3 and "1month"
		// 4. Any other string, whether the last list entry or something unexpected, stores 5 with
		// the auto_clean_time5 summary.
		if (value.equals("2days")) {
			settings.prefsEditor.putInt("MCR_Record_CleanInterval_Allowed", 1);
			settings.clearIntervalPref.setSummary(settings.getString(R.string.auto_clean_time1));
		} else if (value.equals("1week")) {
			settings.prefsEditor.putInt("MCR_Record_CleanInterval_Allowed", 2);
			settings.clearIntervalPref.setSummary(settings.getString(R.string.auto_clean_time2));
		} else if (value.equals("2weeks")) {
			settings.prefsEditor.putInt("MCR_Record_CleanInterval_Allowed", 3);
			settings.clearIntervalPref.setSummary(settings.getString(R.string.auto_clean_time3));
		} else if (value.equals("1month")) {
			settings.prefsEditor.putInt("MCR_Record_CleanInterval_Allowed", 4);
			settings.clearIntervalPref.setSummary(settings.getString(R.string.auto_clean_time4));
		} else {
			settings.prefsEditor.putInt("MCR_Record_CleanInterval_Allowed", 5);
			settings.clearIntervalPref.setSummary(settings.getString(R.string.auto_clean_time5));
		}
		settings.prefsEditor.commit();
		// Returning true accepts the change, so the preference keeps the new selection.
		return true;
	}
}
