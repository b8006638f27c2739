/*
 * Routes a change of the SkyDrive preference to RecorderSettings. Turning it on goes through
 * storage setup, while turning it off goes straight to the toggle.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class SkyDriveToggleListener implements
            Preference.OnPreferenceChangeListener {
        final RecorderSettings settings;

        SkyDriveToggleListener(final RecorderSettings settings) {
            this.settings = settings;
        }        

        /**
         * newValue is cast without a check, so a non-Boolean throws ClassCastException. Enabling
         * passes index 2 to initStorage; disabling calls toggleSkyDrive.
         */
        @Override
        public boolean onPreferenceChange(final Preference preference,
                final Object newValue) {
            if ((Boolean) newValue) {
                settings.initStorage(
                        (Boolean) newValue,
                        2);
            } else {
                settings.toggleSkyDrive((Boolean) newValue);
            }

            // Returning true lets the preference save the new value in both branches, whatever
            // initStorage or toggleSkyDrive did.
            return true;
        }
    }
