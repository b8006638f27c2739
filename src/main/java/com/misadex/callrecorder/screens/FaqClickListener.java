/*
 * Opens the FAQ screen from the recorder settings when its preference is tapped, with
 * RecorderSettings as the intent context.
 */
package com.misadex.callrecorder.screens;

import android.content.Intent;
import android.preference.Preference;

class FaqClickListener implements
            Preference.OnPreferenceClickListener {
        final RecorderSettings settings;

        FaqClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        @Override
        public boolean onPreferenceClick(final Preference preference) {
            final Intent faqIntent = new Intent(settings, FAQ.class);
            settings.startActivity(faqIntent);

            // Returning true consumes the click.
            return true;
        }
    }
