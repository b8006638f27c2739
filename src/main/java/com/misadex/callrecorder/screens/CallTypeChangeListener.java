/*
 * Maps the call type choice to an integer stored under MCR_Record_Calltype_Allowed (both is 2,
 * outgoing is 1, anything else is 0) and updates the preference summary to match.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

import com.misadex.callrecorder.R;

class CallTypeChangeListener implements
            Preference.OnPreferenceChangeListener {
        final RecorderSettings settings;

        CallTypeChangeListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        @Override
        public boolean onPreferenceChange(final Preference preference,
                final Object newValue) {
            // The comparison is exact and case-sensitive, so "Both" would not match and would be
            // stored as 0.
            final String tempVal = newValue.toString();
            if (tempVal.equals("both")) {
                settings.prefsEditor.putInt(
                        "MCR_Record_Calltype_Allowed",
                        2);
                settings.callTypePref
                        .setSummary(settings
                                .getString(R.string.call_type_summary_both));
            } else if (tempVal
                    .equals("outgoing")) {
                settings.prefsEditor.putInt(
                        "MCR_Record_Calltype_Allowed",
                        1);
                settings.callTypePref
                        .setSummary(settings
                                .getString(R.string.call_type_summary_out));
            } else {
                // Every other value, such as "incoming" or an unexpected string, is stored as 0
                // with the incoming summary.
                settings.prefsEditor.putInt(
                        "MCR_Record_Calltype_Allowed",
                        0);
                settings.callTypePref
                        .setSummary(settings
                                .getString(R.string.call_type_summary_in));
            }

            // A single commit after the branch saves whichever value was put.
            settings.prefsEditor.commit();
            return true;
        }
    }
