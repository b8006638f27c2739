/*
 * Handles the Stop action of the ongoing recording notification by stopping CallRecorderService
 * and cancelling notification 1026. ManualPhoneListener takes the same two steps when the call
 * ends, so whichever comes first ends the recording.
 */
package com.misadex.callrecorder.broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.misadex.callrecorder.service.CallRecorderService;

public class StopRecordingNotification extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Intent callRecordIntent;
        callRecordIntent = new Intent(context, CallRecorderService.class);
        callRecordIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        callRecordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.stopService(callRecordIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1026);
    }
}
