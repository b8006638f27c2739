package com.misadex.callrecorder.broadcast;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.misadex.callrecorder.service.CallRecorderService;

/**
 * ManualPhoneListener extends PhoneStateListener to capture
 * the change in the call state
 * 
 * On Call End: Stop CallRecorderService and cancel the
 * recording notification
 * 
 */
public class ManualPhoneListener extends PhoneStateListener {
	private static final String TAG = ManualPhoneListener.class.getName();
	private Context context;

	/**
	 * Telephone Listener constructor receives calling context
	 * 
	 * @param context
	 */
	public ManualPhoneListener(Context context) {
		this.context = context;

	}

	/**
	 * The below function is called by the Android system when there is change
	 * in call state
	 * */
	@SuppressLint("InlinedApi")
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		Log.d(TAG, "ManualPhoneListener::onCallStateChanged state: " + state + " for incomingNumber:" + incomingNumber);
		// Only IDLE is handled; ringing and offhook changes are ignored because recording was
		// already started by the Record action.
		switch (state) {
		// listen() reports the current state on registration, so if the call has already ended
		// when Record is pressed, the service is stopped right after it was started.
		case TelephonyManager.CALL_STATE_IDLE:
            /**
             * Call has been completed
             */
            Log.d(TAG, "Call has been completed. So stop the service");
            Intent callRecordIntent;
            callRecordIntent = new Intent(context, CallRecorderService.class);
            callRecordIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            callRecordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.stopService(callRecordIntent);

            NotificationManager notificationManager =
                    (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The same ID is used by the prompt and the ongoing notification, so this clears
            // whichever one is showing.
            notificationManager.cancel(1026);
            // The call it was registered during has ended: stop listening
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, LISTEN_NONE);
            break;
		}
	}

}
