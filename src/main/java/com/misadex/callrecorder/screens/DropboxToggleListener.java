/*
 * Change listener on the Dropbox sync checkbox. Turning it on goes through the purchase check and
 * confirmation in initStorage; turning it off goes straight to toggleDropbox.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class DropboxToggleListener implements
            Preference.OnPreferenceChangeListener {
        final RecorderSettings settings;

        DropboxToggleListener(final RecorderSettings settings) {
            this.settings = settings;
        }        

        /**
         * newValue is cast without a check, so a non-Boolean throws ClassCastException. Enabling
         * passes index 0 to initStorage; disabling calls toggleDropbox.
         */
        @Override
        public boolean onPreferenceChange(final Preference preference,
                final Object newValue) {
            if ((Boolean) newValue) {
                settings.initStorage(
                        (Boolean) newValue,
                        0);
            } else {
                settings.toggleDropbox((Boolean) newValue);
            }

            // Always true, so the checkbox applies newValue after this returns, replacing any
            // setChecked done inside the call.
            return true;
        }
    }
