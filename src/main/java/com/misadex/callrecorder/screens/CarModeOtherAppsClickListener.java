/*
 * Starts OtherAppsActivity from the car mode settings screen when its preference is clicked. The
 * field named activity holds the CarModeSettings passed to the constructor.
 */
package com.misadex.callrecorder.screens;

import android.content.Intent;
import android.preference.Preference;

class CarModeOtherAppsClickListener implements
            Preference.OnPreferenceClickListener {
        final CarModeSettings activity;

        CarModeOtherAppsClickListener(final CarModeSettings settings) {
            this.activity = settings;
        }

        @Override
        public boolean onPreferenceClick(final Preference preference) {
            final Intent otherIntent = new Intent(activity,
                    OtherAppsActivity.class);
            activity.startActivity(otherIntent);

            // Returning true tells the framework the click was handled.
            return true;
        }
    }
