/*
 * Applies the language picked in a spinner dialog. It saves the language name in preferences, sets
 * the process default locale and the base context's resource configuration, then restarts the
 * settings screen so its text reloads in that language.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.widget.Spinner;

import java.util.Locale;

class LanguageChangeListener implements DialogInterface.OnClickListener {
	private final Spinner languageSpinner;
	final RecorderSettings settings;
	
	LanguageChangeListener(RecorderSettings settings, Spinner spinner) {
		this.settings = settings;
		languageSpinner = spinner;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		Locale newLocale = Locale.ENGLISH;
		int position = languageSpinner.getSelectedItemPosition();
		// Position 1 is German and 2 is Hindi. Position 0 or any other index, including -1 when
		// nothing is selected, keeps English.
		if (position == 1) {
			newLocale = Locale.GERMAN;
			settings.prefsEditor.putString("Misadex_Call_Recorder_Selected_Language", "German");
		} else if (position == 2) {
			newLocale =  new Locale("hi");
			settings.prefsEditor.putString("Misadex_Call_Recorder_Selected_Language", "Hindi");
		} else {
			settings.prefsEditor.putString("Misadex_Call_Recorder_Selected_Language", "English");
		}
		
		// The choice is committed before the locale switch and restart, so the stored language is
		// already saved when the screen comes back.
		settings.prefsEditor.commit();
		
		Locale.setDefault(newLocale);
		Configuration config = new Configuration();
		config.locale = newLocale;
		settings.getBaseContext().getResources().updateConfiguration(config, settings.getBaseContext().getResources().getDisplayMetrics());
		
		settings.restartActivity();
	}
}
