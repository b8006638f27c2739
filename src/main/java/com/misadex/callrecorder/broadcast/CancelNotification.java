/*
 * A broadcast receiver that keeps no state: each delivery gets the notification manager from the
 * receiving context and cancels one fixed notification, without reading the intent.
 */
package com.misadex.callrecorder.broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the Cancel action of the Record/Cancel prompt: removes notification ID 1026 and starts
 * nothing, so the call is not recorded.
 */
public class CancelNotification extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an ID that is not currently shown has no effect.
        notificationManager.cancel(1026);
    }
}
