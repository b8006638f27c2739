package com.misadex.callrecorder.screens;

import android.preference.Preference;

class ClearClickListener implements
            Preference.OnPreferenceClickListener {
        final RecorderSettings settings;

        ClearClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        /**
         * Calls resetAppiraterPrefs; returning true marks the click as handled.
         */
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            settings.resetAppiraterPrefs();
            return true;
        }
    }
