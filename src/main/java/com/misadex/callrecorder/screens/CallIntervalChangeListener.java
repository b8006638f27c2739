/*
 * Turns the chosen call interval option into an integer setting under
 * MCR_Record_CallInterval_Allowed and a matching summary line, then commits the change.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

import com.misadex.callrecorder.R;

class CallIntervalChangeListener implements
            Preference.OnPreferenceChangeListener {
        final RecorderSettings settings;

        CallIntervalChangeListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        @Override
        public boolean onPreferenceChange(final Preference preference,
                final Object newValue) {
            // Compares the string form of the new value, so any value type works. For example, "2"
            // stores 2 and shows the time_limit_2 summary.
            final String tempVal = newValue.toString();
            if (tempVal.equals("1")) {
                settings.prefsEditor.putInt(
                        "MCR_Record_CallInterval_Allowed", 1);
                settings.callIntervalPref
                        .setSummary(settings.getString(R.string.time_limit_1));
            } else if (tempVal.equals("2")) {
                settings.prefsEditor.putInt(
                        "MCR_Record_CallInterval_Allowed", 2);
                settings.callIntervalPref
                        .setSummary(settings.getString(R.string.time_limit_2));
            } else if (tempVal.equals("5")) {
                settings.prefsEditor.putInt(
                        "MCR_Record_CallInterval_Allowed", 5);
                settings.callIntervalPref
                        .setSummary(settings.getString(R.string.time_limit_5));
            } else {
                // Any value other than "1", "2" or "5" ends up here. For example, "10" stores 0
                // and shows the time_limit_complete summary.
                settings.prefsEditor.putInt(
                        "MCR_Record_CallInterval_Allowed", 0);
                settings.callIntervalPref
                        .setSummary(settings.getString(R.string.time_limit_complete));
            }

            // One commit after the branch covers every case, because each branch only puts a value
            // and sets the summary.
            settings.prefsEditor.commit();
            return true;
        }
    }
