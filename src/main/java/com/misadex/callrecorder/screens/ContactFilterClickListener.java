/*
 * Opens ContactListActivity from the recorder settings screen when the contact filter preference
 * is tapped.
 */
package com.misadex.callrecorder.screens;

import android.content.Intent;
import android.preference.Preference;

class ContactFilterClickListener implements
            Preference.OnPreferenceClickListener {
        final RecorderSettings settings;

        ContactFilterClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }
        
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            final Intent contactIntent = new Intent(settings,
                    ContactListActivity.class);
            // Passes contactFilterType with the value 1 in the intent extras, so the started
            // screen can read which filter was requested.
            contactIntent.putExtra("contactFilterType", 1);
            settings.startActivity(contactIntent);

            return true;
        }
    }
