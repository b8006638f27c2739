/*
 * Dialog button handler used with RecorderSettings that dismisses the dialog and does nothing
 * else, so no input is saved.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class PasswordDismissListener implements DialogInterface.OnClickListener {
        final RecorderSettings settings;
        PasswordDismissListener(final RecorderSettings settings) {
            this.settings = settings;
        }
        
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
        }
    }
