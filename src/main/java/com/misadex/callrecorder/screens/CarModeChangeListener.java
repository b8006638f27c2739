package com.misadex.callrecorder.screens;

import android.preference.Preference;

class CarModeChangeListener implements
            Preference.OnPreferenceChangeListener {
        final CarModeSettings settings;

        CarModeChangeListener(final CarModeSettings settings) {
            this.settings = settings;
        }

        /**
         * Only Boolean values are stored, but the change is always accepted.
         * carModeNotifier.update() runs after commit, once the new value is saved.
         */
        @Override
        public boolean onPreferenceChange(final Preference preference,
                final Object newValue) {
            if (newValue instanceof Boolean) {
                settings.prefsEditor.putBoolean(
                        "Misadex_Call_Recorder_CarMode",
                        (Boolean) newValue);
                settings.prefsEditor.commit();

                settings.carModeNotifier.update();
            }

            return true;
        }
    }
