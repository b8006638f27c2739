/*
 * Opens the AboutMCR screen when the linked preference is tapped, with the owning RecorderSettings
 * activity as the context for the explicit intent.
 */
package com.misadex.callrecorder.screens;

import android.content.Intent;
import android.preference.Preference;

class AboutClickListener implements
            Preference.OnPreferenceClickListener {
        final RecorderSettings settings;

        AboutClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        @Override
        public boolean onPreferenceClick(final Preference preference) {
            final Intent aboutIntent = new Intent(settings, AboutMCR.class);
            settings.startActivity(aboutIntent);

            // Returning true marks the click as handled.
            return true;
        }
    }
