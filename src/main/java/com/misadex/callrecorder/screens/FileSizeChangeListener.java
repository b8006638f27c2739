/*
 * Stores the allowed file size text from the settings screen under MCR_Record_FileSize_Allowed and
 * shows it in the summary as megabytes.
 */
package com.misadex.callrecorder.screens;

import android.preference.Preference;

class FileSizeChangeListener implements
            Preference.OnPreferenceChangeListener {
        final RecorderSettings settings;

        FileSizeChangeListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        @Override
        public boolean onPreferenceChange(final Preference preference,
                final Object newValue) {
            if (newValue instanceof String) {
                String newSizeVal = (String) newValue;
                // An empty entry is replaced by "1", so clearing the field stores "1" and shows "1
                // MB".
                if (newSizeVal == null || newSizeVal.equals("")) {
                    newSizeVal = "1";
                }

                settings.prefsEditor.putString(
                        "MCR_Record_FileSize_Allowed", newSizeVal);
                settings.prefsEditor.commit();
                settings.fileSizePref.setSummary(newSizeVal + " MB");

                return true;
            }

            // Non-String values are rejected, and returning false keeps the old value in the
            // preference.
            return false;
        }
    }
