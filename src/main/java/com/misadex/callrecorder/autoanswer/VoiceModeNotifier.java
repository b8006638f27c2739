/*
 * Posts or removes the voice mode notification, choosing by the saved flag each time update is
 * called. Showing and cancelling share notification ID 1025, so posting again replaces the
 * existing entry. Tapping it opens MainActivity. CarModeNotifier uses 1024, so the two
 * notifications never replace each other.
 */
package com.misadex.callrecorder.autoanswer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.screens.MainActivity;

/**
 * Shows or clears the ongoing voice mode notification to match the "Misadex_Call_Recorder_VoiceMode"
 * preference.
 */
public class VoiceModeNotifier {
	private Context context;
	private NotificationManager notificationManager;
	private SharedPreferences preferences;

	public VoiceModeNotifier(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		preferences = context.getSharedPreferences("MCR_Prefs", Context.MODE_PRIVATE);
	}

	private void showNotification() {
		// Must match the ID passed to cancel, or the notification could not be removed.
		int notifyID = 1025;
		Intent notifyIntent = new Intent(context, MainActivity.class);
		// Request code 0 and flags 0; CarModeNotifier builds an equal intent, so both share one
		// PendingIntent.
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notifyIntent, 0);

		Notification notification = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.mcr_launcher1)
				.setContentTitle(context.getString(R.string.voicemode_notification_title))
				.setContentText(context.getString(R.string.voicemode_notification_text))
				.setContentIntent(intent).build();
		// FLAG_NO_CLEAR keeps it through a clear-all, and FLAG_ONGOING_EVENT lists it as ongoing.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notificationManager.notify(notifyID, notification);
	}

	private void cancelNotification() {
		notificationManager.cancel(1025);
	}

	public void update() {
		// A missing key reads as false, which cancels the notification.
		if (preferences.getBoolean("Misadex_Call_Recorder_VoiceMode",
				false)) {
			showNotification();
		} else {
			cancelNotification();
		}
	}
}
