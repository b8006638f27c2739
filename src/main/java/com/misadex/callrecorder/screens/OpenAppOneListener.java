/*
 * Click listener for an app row of OtherAppsActivity that opens a store page chosen by the
 * application's store flags. The two URLs are fixed at construction, by default for the first row,
 * and subclasses pass their own pair.
 */
package com.misadex.callrecorder.screens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.misadex.callrecorder.RecorderApplication;

class OpenAppOneListener implements View.OnClickListener {
        final OtherAppsActivity activity;
        /**
         * Used when useGooglePlay is set.
         */
        private final String playUrl;
        private final String amazonUrl;

        OpenAppOneListener(final OtherAppsActivity activity) {
            this(activity, "http://market.android.com/details?id=com.misadex.bam",
                    "http://www.amazon.com/gp/mas/dl/android?p=com.misadex.bam");
        }

        OpenAppOneListener(final OtherAppsActivity activity, final String playUrl, final String amazonUrl) {
            this.activity = activity;
            this.playUrl = playUrl;
            this.amazonUrl = amazonUrl;
        }

        /**
         * Opens the row's store page, by default the first row's app, com.misadex.bam. Google Play
         * is checked first, so it wins when both flags are set.
         */
        @Override
        public void onClick(final View v) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                if (RecorderApplication.useGooglePlay) {
                    intent.setData(Uri.parse(playUrl));
                } else if (RecorderApplication.useAmazon) {
                    intent.setData(Uri.parse(amazonUrl));
                }

                // With neither store flag set, the intent carries no data. Any exception from
                // starting it, such as no app able to handle it, is printed and the click ends
                // quietly.
                activity.startActivity(intent);
            } catch (final Exception exception) {
                exception.printStackTrace();
            }
        }
    }
