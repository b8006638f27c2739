/*
 * Saves the main recording on/off switch under Misadex_Call_Recorder_On through the
 * RecorderSettings editor.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class RecorderOnChangeListener implements
            Preference.OnPreferenceChangeListener {
        final RecorderSettings settings;

        RecorderOnChangeListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        @Override
        public boolean onPreferenceChange(final Preference preference,
                final Object newValue) {
            // Only Boolean values are written, but every change is accepted by returning true.
            if (newValue instanceof Boolean) {
                settings.prefsEditor.putBoolean(
                        "Misadex_Call_Recorder_On", (Boolean) newValue);
                settings.prefsEditor.commit();
            }

            return true;
        }
    }
