/*
 * Sends a click on the upgrade preference to the settings screen's upgrade list. The settings
 * instance given to the constructor is kept and used on every click.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class UpgradeClickListener implements
            Preference.OnPreferenceClickListener {
        final RecorderSettings settings;

        UpgradeClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        /**
         * Shows the upgrade list; returning true marks the click as handled.
         */
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            settings.showUpgradeList();
            return true;
        }
    }
