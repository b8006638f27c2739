/*
 * Settings click listener behind the rate row. rateApp passes Appirater an editor on the package's
 * appirater preferences and commits it.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class RateClickListener implements
            Preference.OnPreferenceClickListener {
        final RecorderSettings settings;

        RateClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        /**
         * Calls rateApp; returning true marks the click as handled.
         */
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            settings.rateApp();
            return true;
        }
    }
