/*
 * Saves the on/off state of the advanced storage preference through the shared preferences editor
 * held by RecorderSettings.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class AdvancedStorageChangeListener implements
            Preference.OnPreferenceChangeListener {
        final RecorderSettings settings;

        AdvancedStorageChangeListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        @Override
        public boolean onPreferenceChange(final Preference preference,
                final Object newValue) {
            // Only Boolean values are written and other types are ignored, but the change is still
            // accepted by returning true, so the preference widget updates.
            if (newValue instanceof Boolean) {
                settings.prefsEditor.putBoolean(
                        "advancedStorageControl",
                        (Boolean) newValue);
                settings.prefsEditor.commit();
            }

            return true;
        }
    }
