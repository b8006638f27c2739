/*
 * Click listener for the language row in settings; the choice itself is applied later by
 * LanguageChangeListener from the dialog's OK button.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class LanguageClickListener implements
            Preference.OnPreferenceClickListener {
        final RecorderSettings settings;

        LanguageClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        /**
         * Shows the language dialog; returning true marks the click as handled.
         */
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            settings.showLanguageDialog();
            return true;
        }
    }
