/*
 * Asks, as soon as it is created, whether to keep the last recording: Yes goes to
 * KeepRecordingListener and No to DeleteLastRecordingListener, both given this activity. The
 * dialog is cancelable, so back closes it without either.
 */
package com.misadex.callrecorder.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.os.Bundle;

import com.misadex.callrecorder.R;

public class PromptUser extends Activity {

	public void cancelNotification(int id) {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(id);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		new AlertDialog.Builder(this)
        .setMessage(getString(R.string.prompt_user_message))
        .setTitle(getString(R.string.app_name))
        .setIcon(R.drawable.mcr_small)
        .setCancelable(true)
        .setPositiveButton(R.string.yes,new KeepRecordingListener(this))
        .setNegativeButton(R.string.no, new DeleteLastRecordingListener(this))
        .create()
        .show();
	}
}
