/*
 * Dialog button handler that finishes MainActivity when pressed, closing the whole screen rather
 * than only dismissing the dialog.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
        final MainActivity activity;
        ExitClickListener(final MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            activity.finish();
        }
    }
