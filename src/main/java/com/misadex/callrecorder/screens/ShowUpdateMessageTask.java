/*
 * Runnable passed to runOnUiThread by MessageFetchCallback that shows an update dialog with the
 * given text on MainActivity.
 */
package com.misadex.callrecorder.screens;

class ShowUpdateMessageTask implements Runnable {
            final MessageFetchCallback callback;
            private final String message;
            
            ShowUpdateMessageTask(final MessageFetchCallback callback, final String message) {
                this.callback = callback;
                this.message = message;
            }
            @Override
            public void run() {
                // Skips the dialog when the activity is already finishing by the time the task
                // runs.
                if (!callback.activity.isFinishing()) {
                    callback.activity.showUpdateDialog(message);
                }
            }
        }
