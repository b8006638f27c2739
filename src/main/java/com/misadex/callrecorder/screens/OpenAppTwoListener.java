package com.misadex.callrecorder.screens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.misadex.callrecorder.RecorderApplication;

class OpenAppTwoListener implements View.OnClickListener {
        final OtherAppsActivity activity;

        OpenAppTwoListener(final OtherAppsActivity activity) {
            this.activity = activity;
        }

        /**
         * Opens the store's list of the publisher's other apps, the second row. Google Play is
         * checked first, so it wins when both flags are set.
         */
        @Override
        public void onClick(final View v) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                if (RecorderApplication.useGooglePlay) {
                    intent.setData(Uri
                            .parse("http://market.android.com/search?q=pub:Misadex"));
                } else if (RecorderApplication.useAmazon) {
                    intent.setData(Uri
                            .parse("http://www.amazon.com/gp/mas/dl/android?p=com.misadex.bam&showAll=1"));
                }

                activity.startActivity(intent);
            } catch (final Exception exception) {
                exception.printStackTrace();
            }
        }
    }
