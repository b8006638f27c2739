/*
 * Starts OtherAppsActivity from the recorder settings screen when the matching preference is
 * tapped.
 */
package com.misadex.callrecorder.screens;

import android.content.Intent;
import android.preference.Preference;

class OtherAppsClickListener implements
            Preference.OnPreferenceClickListener {
        final RecorderSettings settings;

        OtherAppsClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        @Override
        public boolean onPreferenceClick(final Preference preference) {
            final Intent otherIntent = new Intent(settings,
                    OtherAppsActivity.class);
            settings.startActivity(otherIntent);

            // Returning true reports the click as handled.
            return true;
        }
    }
