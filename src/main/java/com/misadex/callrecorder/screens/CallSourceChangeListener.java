/*
 * Turns the chosen audio source string into a MediaRecorder.AudioSource constant, stores it under
 * the call-source key and shows the matching summary on the source preference, committing through
 * the settings screen's shared editor.
 */
package com.misadex.callrecorder.screens;

import android.media.MediaRecorder;
import android.preference.Preference;

import com.misadex.callrecorder.R;

class CallSourceChangeListener implements Preference.OnPreferenceChangeListener {
	final RecorderSettings settings;
	
	CallSourceChangeListener(RecorderSettings settings) {
		this.settings = settings;
	}
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = newValue.toString();
		// "line", "mic" and "uplink" map to VOICE_CALL, MIC and VOICE_UPLINK. Every other string
		// falls through to VOICE_DOWNLINK, so an unexpected value still stores a real source
		// constant.
		if (value.equals("line")) {
			settings.prefsEditor.putInt("MCR_Record_CallSource_Allowed", MediaRecorder.AudioSource.VOICE_CALL);
			settings.audioSourcePref.setSummary(settings.getString(R.string.source_line));
		} else if (value.equals("mic")) {
			settings.prefsEditor.putInt("MCR_Record_CallSource_Allowed", MediaRecorder.AudioSource.MIC);
			settings.audioSourcePref.setSummary(settings.getString(R.string.source_mic));
		} else if (value.equals("uplink")) {
			settings.prefsEditor.putInt("MCR_Record_CallSource_Allowed", MediaRecorder.AudioSource.VOICE_UPLINK);
			settings.audioSourcePref.setSummary(settings.getString(R.string.source_uplink));
		} else {
			settings.prefsEditor.putInt("MCR_Record_CallSource_Allowed", MediaRecorder.AudioSource.VOICE_DOWNLINK);
			settings.audioSourcePref.setSummary(settings.getString(R.string.source_downlink));
		}
		settings.prefsEditor.commit();
		// Returning true lets the preference framework accept and save the new value too.
		return true;
	}
}
