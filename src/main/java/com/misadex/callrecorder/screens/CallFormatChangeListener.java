/*
 * Turns the chosen file format string into an integer stored under the call-format key, shows the
 * matching summary, and commits through the settings screen's shared editor.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

import com.misadex.callrecorder.R;

class CallFormatChangeListener implements Preference.OnPreferenceChangeListener {
	final RecorderSettings settings;
	
	CallFormatChangeListener(RecorderSettings settings) {
		this.settings = settings;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = newValue.toString();
		// "3gp" stores 1 and "mp4" stores 2; any other string stores 3 with the AMR summary.
		// Returning true lets the preference keep the new value.
		if (value.equals("3gp")) {
			settings.prefsEditor.putInt("MCR_Record_CallFormat_Allowed", 1);
			settings.fileFormatPref.setSummary(settings.getString(R.string.file_format_3gp));
		} else if (value.equals("mp4")) {
			settings.prefsEditor.putInt("MCR_Record_CallFormat_Allowed", 2);
			settings.fileFormatPref.setSummary(settings.getString(R.string.file_format_mp4));
		} else {
			settings.prefsEditor.putInt("MCR_Record_CallFormat_Allowed", 3);
			settings.fileFormatPref.setSummary(settings.getString(R.string.file_format_amr));
		}
		settings.prefsEditor.commit();
		return true;
	}
}
