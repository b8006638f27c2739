/*
 * Handles the Record action of the manual recording prompt. It reads the number and call type that
 * CallInterceptor saved in MCR_Prefs and starts CallRecorderService with them. It then replaces
 * the prompt with a Stop notification under the same id, 1026, and registers a ManualPhoneListener
 * that stops the service and clears that notification once the call goes idle. The preferences
 * must be written before this action fires, or the defaults "0" and "Outgoing" are recorded.
 */
package com.misadex.callrecorder.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.service.CallRecorderService;
import com.misadex.callrecorder.utils.MediaUtils;

public class ManualRecordingNotification extends BroadcastReceiver {

    /**
     * Posting under id 1026 replaces the Record/Cancel prompt from CallInterceptor, because both
     * use that id. Its only action broadcasts STOP_RECORDING to StopRecordingNotification.
     */
    private void showStopNotification(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent stopReceive = new Intent(context, StopRecordingNotification.class);
        stopReceive.setAction("com.misadex.callrecorder.broadcast.action.STOP_RECORDING");
        PendingIntent pendingIntentStop = PendingIntent.getBroadcast(context, 0, stopReceive, 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.mcr_manual)
                        .setTicker("MCR")
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(context.getString(R.string.manual_notify_ongoing_message))
                        .setAutoCancel(false)
                        .addAction(R.drawable.ic_action_ignore, context.getString(R.string.stop_recording), pendingIntentStop);

        notificationManager.notify(1026, mBuilder.build());
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // The three extras put on this intent are the same keys PhoneListener passes, so
        // CallRecorderService receives one shape from both the manual and automatic paths.
        Intent callRecordIntent = new Intent(context, CallRecorderService.class);
        callRecordIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        SharedPreferences settings =
                context.getSharedPreferences("MCR_Prefs", Context.MODE_PRIVATE);
        String phoneNumber = settings.getString("PhoneNumber", "0");
        String callType = settings.getString("CallType", "Outgoing");
        String contactName = MediaUtils.getContactName(context, phoneNumber);
        if (contactName == "") {
            contactName = phoneNumber;
        }

        callRecordIntent.putExtra("PhoneNumber", phoneNumber);
        callRecordIntent.putExtra("CallType", callType);
        callRecordIntent.putExtra("ContactName", contactName);

        // A null ComponentName means the service was not found, so the Stop notification appears
        // only when the start succeeded.
        ComponentName cn = context.startService(callRecordIntent);
        if (cn == null) {
            Log.e("ManualRecordingNotification", "startService for CallRecorderService returned null ComponentName");
        } else {
            Log.d("ManualRecordingNotification", "startService returned " + cn.flattenToString());
            showStopNotification(context);
        }

        // Create an instance of PhoneListener
        ManualPhoneListener customPhoneListener = new ManualPhoneListener(context);

        // The listener is registered even if startService failed, so notification 1026 is still
        // cancelled and listening ends when the call goes idle.
        TelephonyManager telephony = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        /**
         * Register the listener wit the telephony manager
         * Listen for changes to the device call state
         */
        telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

	}
}
