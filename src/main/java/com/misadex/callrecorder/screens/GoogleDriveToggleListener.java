/*
 * Change listener on the Google Drive sync checkbox. Enabling passes through initStorage's
 * purchase check and confirmation; disabling goes directly to toggleGoogleDrive, which drops the
 * Drive client and stops the sync.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class GoogleDriveToggleListener implements
            Preference.OnPreferenceChangeListener {
        final RecorderSettings settings;

        GoogleDriveToggleListener(RecorderSettings settings) {
            this.settings = settings;
        }

        /**
         * newValue is cast without a check, so a non-Boolean throws ClassCastException. Enabling
         * passes index 1 to initStorage; disabling calls toggleGoogleDrive.
         */
        @Override
        public boolean onPreferenceChange(Preference preference,
                Object newValue) {
            if ((Boolean) newValue) {
                settings.initStorage(
                        (Boolean) newValue,
                        1);
            } else {
                settings.toggleGoogleDrive((Boolean) newValue);
            }

            // True lets the checkbox apply newValue once the listener returns.
            return true;
        }
    }
