/*
 * Button handler on the PromptUser dialog that keeps the recording: it deletes nothing and closes
 * the activity.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class KeepRecordingListener implements DialogInterface.OnClickListener {
        final PromptUser user;
        KeepRecordingListener(final PromptUser user) {
            this.user = user;
        }
        
        /**
         * Finishes the PromptUser activity, not only the dialog, for any button.
         */
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            user.finish();
        }
    }
