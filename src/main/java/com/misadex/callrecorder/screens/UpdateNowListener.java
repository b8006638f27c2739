/*
 * Dialog button handler on MainActivity that sends the user to an app store. It dismisses the
 * dialog, builds a view intent from a store URL string resource, and starts that intent.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;

class UpdateNowListener implements DialogInterface.OnClickListener {
        final MainActivity activity;
        UpdateNowListener(final MainActivity activity) {
            this.activity = activity;
        }

        /**
         * Closes the dialog and opens this app's store page, the link CarModeSettings.shareApp
         * shares. Google Play is checked first, so it wins when both flags are set.
         */
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // Dismissed before the launch, so the dialog is gone even if starting the activity
            // throws.
            dialog.dismiss();
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                if (RecorderApplication.useGooglePlay) {
                    intent.setData(Uri.parse(activity.getString(R.string.market_url)));
                } else if (RecorderApplication.useAmazon) {
                    intent.setData(Uri.parse(activity.getString(R.string.amazon_url)));
                }

                // When neither store flag is set, the intent has no data and is still started. Any
                // failure, such as no activity to handle it, is only printed.
                activity.startActivity(intent);
            } catch (final Exception exception) {
                exception.printStackTrace();
            }
        }
    }
