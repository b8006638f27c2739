/*
 * Preference click listener that hands every click to shareApp on the RecorderSettings passed at
 * construction. It reads nothing from the clicked preference itself.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class ShareClickListener implements
            Preference.OnPreferenceClickListener {
        final RecorderSettings settings;

        ShareClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        /**
         * Calls shareApp; returning true marks the click as handled.
         */
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            settings.shareApp();
            return true;
        }
    }
