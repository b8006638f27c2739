/*
 * Stores the security toggle under Misadex_Call_Recorder_Security and, when it is switched off,
 * deletes the saved password through DatabaseHelper.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

import com.misadex.callrecorder.data.DatabaseHelper;

class SecurityChangeListener implements
            Preference.OnPreferenceChangeListener {
        final RecorderSettings settings;

        SecurityChangeListener(final RecorderSettings settings) {
            this.settings = settings;
        }        

        @Override
        public boolean onPreferenceChange(final Preference preference,
                final Object newValue) {
            if (newValue instanceof Boolean) {
                settings.prefsEditor.putBoolean(
                        "Misadex_Call_Recorder_Security",
                        (Boolean) newValue);
                // The flag is committed before any database call, so the stored setting already
                // shows the new state when the deletion runs.
                settings.prefsEditor.commit();

                // Only a false value deletes the password. Turning security on leaves the database
                // as it is.
                if (!((Boolean) newValue)) {
                    final DatabaseHelper db = DatabaseHelper
                            .getInstance(settings);
                    db.deletePassword();
                }
            }

            return true;
        }
    }
