/*
 * Click listener for the password row. It opens showPasswordDialog, whose OK button hands the
 * fields to PasswordSetListener for checking and storing.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class PasswordClickListener implements
            Preference.OnPreferenceClickListener {
        final RecorderSettings settings;

        PasswordClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }        

        /**
         * Shows the password dialog; returning true marks the click as handled.
         */
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            settings.showPasswordDialog();
            return true;
        }
    }
