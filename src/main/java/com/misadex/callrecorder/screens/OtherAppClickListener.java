/*
 * Preference click handler in RecorderSettings that opens the same store page as
 * OpenAppOneListener's default, picking the Play or Amazon address from the application's store
 * flags.
 */
package com.misadex.callrecorder.screens;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.misadex.callrecorder.RecorderApplication;

class OtherAppClickListener implements
            Preference.OnPreferenceClickListener {
        final RecorderSettings settings;

        OtherAppClickListener(final RecorderSettings settings) {
            this.settings = settings;
        }

        @Override
        public boolean onPreferenceClick(final Preference preference) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                // Google Play is checked first, so it wins when both flags are set. With neither
                // set, the intent carries no data.
                if (RecorderApplication.useGooglePlay) {
                    intent.setData(Uri
                            .parse("http://market.android.com/details?id=com.misadex.bam"));
                } else if (RecorderApplication.useAmazon) {
                    intent.setData(Uri
                            .parse("http://www.amazon.com/gp/mas/dl/android?p=com.misadex.bam"));
                }

                // Any exception from starting the intent, for example when no app handles it, is
                // printed.
                settings.startActivity(intent);
            } catch (final Exception exception) {
                exception.printStackTrace();
            }

            // Returned even after a failure, so the preference never runs its default handling.
            return true;
        }
    }
