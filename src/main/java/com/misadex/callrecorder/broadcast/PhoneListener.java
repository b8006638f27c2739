package com.misadex.callrecorder.broadcast;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.misadex.callrecorder.service.CallRecorderService;
import com.misadex.callrecorder.utils.MediaUtils;

/**
 * PhoneListener extends PhoneStateListener to capture
 * the change in the call state
 * 
 * On Call Start: start CallRecorderService and pass it
 * this information
 * 
 * On Call End: Stop CallRecorderService
 * 
 */
public class PhoneListener extends PhoneStateListener {
	private static final String TAG = PhoneListener.class.getName();
	private Context context;
	private boolean callSeen;

	/**
	 * Telephone Listener constructor receives calling context
	 * 
	 * @param context
	 */
	public PhoneListener(Context context) {
		this.context = context;

	}

    /**
     * Builds the service intent from the number and call type CallInterceptor saved, since the
     * listener gets no call details of its own.
     */
    private void startCallRecorderService() {
        SharedPreferences settings = this.context.getSharedPreferences("MCR_Prefs", Context.MODE_PRIVATE);

        Intent callRecordIntent = new Intent(context, CallRecorderService.class);
        callRecordIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        String phoneNumber = settings.getString("PhoneNumber", "0");
        String callType = settings.getString("CallType", "Outgoing");
        String contactName = MediaUtils.getContactName(context, phoneNumber);


        // An empty contact lookup falls back to the phone number as the display name.
        if (contactName == "") {
            contactName = phoneNumber;
        }

        callRecordIntent.putExtra("PhoneNumber", phoneNumber);
        callRecordIntent.putExtra("CallType", callType);
        callRecordIntent.putExtra("ContactName", contactName);

        Log.d(TAG, "Call Information Collected: PhoneNo:"
                + phoneNumber+" CallType:" + callType
                + " Contact Name:" + contactName);

        ComponentName cn = this.context.startService(callRecordIntent);
        if (cn == null) {
            Log.e(TAG, "startService for CallRecorderService returned null ComponentName");
        } else {
            Log.d(TAG, "startService returned " + cn.flattenToString());
        }
    }
	/**
	 * The below function is called by the Android system when there is change
	 * in call state
	 * */
	@SuppressLint("InlinedApi")
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		Log.d(TAG, "PhoneListener::onCallStateChanged state: " + state + " for incomingNumber:" + incomingNumber);
		SharedPreferences settings =
				this.context.getSharedPreferences("MCR_Prefs",
						Context.MODE_PRIVATE);

        // Read on every state change, so a car mode change takes effect on the next callback.
        boolean carModeOn = settings.getBoolean("Misadex_Call_Recorder_CarMode", false);

		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			callSeen = true;
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			/**
			 * Call has been completed
			 */
			Log.d(TAG, "Call has been completed. So stop the service");			
			Intent callRecordIntent;
			callRecordIntent = new Intent(context, CallRecorderService.class);
			callRecordIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			callRecordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
			// This also runs for the IDLE state reported when the listener is registered, before a
			// call is connected, where it only asks a non-running service to stop.
			context.stopService(callRecordIntent);
			// Once the call it was registered for has ended, this listener stops listening, so
			// later calls are left to their own checks.
			if (callSeen)
				((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, LISTEN_NONE);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			/**
			 * Call has been picked up or dialed
			 */
			Log.d(TAG, "Call has been ringing. So start the service, since call has been picked");					
			callSeen = true;
			// Recording starts only on OFFHOOK, meaning the call was answered or dialed; RINGING
			// alone does nothing.
			if( carModeOn ) {
                //Car will be picked up as a mechanical device
                int carModeFeature = settings.getInt("Misadex_Call_Recorder_CarMode_Feature", 1);
                // With car mode on, feature value 5 suppresses recording; every other value,
                // including the default 1, records.
                if( carModeFeature != 5 )
                    startCallRecorderService();
            } else {
                //start in normal flow
                startCallRecorderService();
            }
			break;
		}
	}

}
