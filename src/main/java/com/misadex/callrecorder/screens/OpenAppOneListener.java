package com.misadex.callrecorder.screens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.misadex.callrecorder.RecorderApplication;

class OpenAppOneListener implements View.OnClickListener {
        final OtherAppsActivity activity;

        OpenAppOneListener(final OtherAppsActivity activity) {
            this.activity = activity;
        }

        /**
         * Opens the store page of the first row's app, com.misadex.bam. Google Play is checked
         * first, so it wins when both flags are set.
         */
        @Override
        public void onClick(final View v) {
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                if (RecorderApplication.useGooglePlay) {
                    intent.setData(Uri
                            .parse("http://market.android.com/details?id=com.misadex.bam"));
                } else if (RecorderApplication.useAmazon) {
                    intent.setData(Uri
                            .parse("http://www.amazon.com/gp/mas/dl/android?p=com.misadex.bam"));
                }

                activity.startActivity(intent);
            } catch (final Exception exception) {
                exception.printStackTrace();
            }
        }
    }
