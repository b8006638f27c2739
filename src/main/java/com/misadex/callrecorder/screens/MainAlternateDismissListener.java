/*
 * Dialog button handler for MainActivity that only dismisses the dialog it belongs to, with no
 * other effect.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class MainAlternateDismissListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    MainAlternateDismissListener(final MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
