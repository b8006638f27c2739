/*
 * Dialog button handler used with RecorderSettings that closes the dialog and performs no other
 * action.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class SecondaryDismissListener implements DialogInterface.OnClickListener {
        final RecorderSettings settings;
        SecondaryDismissListener(final RecorderSettings settings) {
            this.settings = settings;
        }
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
        }
    }
