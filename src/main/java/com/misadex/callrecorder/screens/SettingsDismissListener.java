/*
 * Dialog button handler used with RecorderSettings whose click only dismisses the dialog.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class SettingsDismissListener implements DialogInterface.OnClickListener {
        final RecorderSettings settings;
        SettingsDismissListener(final RecorderSettings settings) {
            this.settings = settings;
        }
        
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
        }
    }
