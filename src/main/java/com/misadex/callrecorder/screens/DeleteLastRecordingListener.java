/*
 * Dialog button handler for the PromptUser activity that discards the newest kind-1 recording. It
 * removes the file, then the database row, then notification 1025, and finally closes the
 * activity.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;

import java.io.File;

class DeleteLastRecordingListener implements DialogInterface.OnClickListener {
        final PromptUser user;
        DeleteLastRecordingListener(final PromptUser user) {
            this.user = user;
        }
        
        /**
         * Removes the latest recording and cancels its notification, then always finishes, even
         * when no record exists.
         */
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // PromptUser serves as the context for the shared database helper.
            final DatabaseHelper internalDb = DatabaseHelper.getInstance(user);
            final CallRecord lastRecord = internalDb
                    .getLatestRecord(1);
            if (lastRecord != null) {
                if (lastRecord.getRecordingFile() != null) {
                    final File file = new File(lastRecord.getRecordingFile());
                    // The result of delete is ignored, so a missing file does not stop the row
                    // from being removed.
                    file.delete();
                }
                // Deletes by the record object under kind 1, the same kind it was read from.
                internalDb.deleteRecord(lastRecord,
                        1);
                // Reached only when a record was found, and only after its row is gone.
                user.cancelNotification(1025);
            }

            user.finish();
        }
    }
