/*
 * Dialog button handler for MainActivity whose click only dismisses the dialog and leaves the
 * activity open.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
        final MainActivity activity;
        DismissClickListener(final MainActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
        }
    }
