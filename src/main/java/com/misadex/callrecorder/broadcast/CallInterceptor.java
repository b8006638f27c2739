package com.misadex.callrecorder.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.autoanswer.AutoAnswerIntentService;
import com.misadex.callrecorder.data.DatabaseHelper;
import com.misadex.callrecorder.utils.MediaUtils;

/**
 * CallInterceptor receives call broadcasts, applies car mode auto answer
 * and the recording filters, and then either shows the manual recording
 * notification or registers a PhoneListener that starts CallRecorderService.
 * PhoneNumber and CallType are saved to the preferences for later use.
 */

public class CallInterceptor extends BroadcastReceiver {
	public static final String TAG = CallInterceptor.class.getName();

	/**
	 * The prompt and the ongoing-recording notification share ID 1026, so the later one replaces
	 * the earlier and cancel(1026) removes whichever is showing.
	 */
	private void showRecordingNotification(Context context) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent yesReceive = new Intent(context, ManualRecordingNotification.class);
        yesReceive.setAction("com.misadex.callrecorder.broadcast.action.START_RECORDING");
        // Both action PendingIntents use request code 0 but target different receivers and
        // actions, so they stay distinct and don't overwrite each other.
        PendingIntent pendingIntentYes = PendingIntent.getBroadcast(context, 0, yesReceive, 0);

        Intent cancelReceive = new Intent(context, CancelNotification.class);
        cancelReceive.setAction("com.misadex.callrecorder.broadcast.action.CANCEL_RECORDING");
        PendingIntent pendingIntentNo = PendingIntent.getBroadcast(context, 0, cancelReceive, 0);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.mcr_small)
                        .setTicker("MCR")
                        .setContentTitle(context.getString(R.string.app_name))
                        .setContentText(context.getString(R.string.manual_notify_message))
                        .setAutoCancel(false)
                        .addAction(R.drawable.ic_action_record, context.getString(R.string.record), pendingIntentYes)
                        .addAction(R.drawable.ic_action_ignore, context.getString(R.string.cancel), pendingIntentNo);

        notificationManager.notify(1026, mBuilder.build());
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        //This is the call back function, which will be called when a call is made or received
        Log.d(TAG, "New Call intercepted");
        // 0 means outgoing and 1 means incoming; the call type filter and the saved "CallType"
        // text both rely on these values.
        int callType = 0; // Outgoing
        boolean isOutGoing = true;


        // Any action other than NEW_OUTGOING_CALL is treated as incoming, so every phone state
        // broadcast runs through the rest of this method.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            Log.d(TAG, "New Call is an outgoing call");
            callType = 0;
            isOutGoing = true;
        } else {
            Log.d(TAG, "New Call is an incoming call");
            callType = 1;
            isOutGoing = false;
        }

        String phoneNumber;
        if (isOutGoing) {
            phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        } else {
            // If the extra is absent, the null check below ends handling for this broadcast.
            phoneNumber = intent.getExtras().getString("incoming_number");
        }

        /**
         * If Phone number is NULL, we cannot do anything.
         */
        if (phoneNumber == null) {
            Log.d(TAG, "Invalid Phone Number received. Returning");
            return;
        }

        SharedPreferences settings =
                context.getSharedPreferences("MCR_Prefs", Context.MODE_PRIVATE);

        // Check for Car MODE
        boolean carModeOn = settings.getBoolean("Misadex_Call_Recorder_CarMode", false);

        //////////////////////////////////////////////////////////////////////
        //// Handle of Car Mode Separately
        //////////////////////////////////////////////////////////////////////

        /**
         * CAR MODE: on a ringing incoming call, start auto answer unless
         * a filter says otherwise, in which case return
         */
        if (carModeOn && !isOutGoing) {

            // Only incoming calls are auto answered

            String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // An unmatched or unknown state leaves 0, which equals CALL_STATE_IDLE, so no auto
            // answer is started.
            int state = 0;
            if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                state = TelephonyManager.CALL_STATE_IDLE;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                state = TelephonyManager.CALL_STATE_OFFHOOK;
            }
            else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                state = TelephonyManager.CALL_STATE_RINGING;
            }

            // Only the ringing broadcast can auto answer; offhook and idle broadcasts skip
            // straight to the recording checks.
            if ((state == TelephonyManager.CALL_STATE_RINGING)) {
                boolean carModeAutoAnswer = settings.getBoolean("Misadex_Call_Recorder_CarMode_PickSecond", false);

                if( carModeAutoAnswer ){
                    //If Auto Answer, we need to identify that we are in a second call only
                    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    // Returning here also skips recording for this broadcast, not just the auto
                    // answer.
                    if( audio.getMode() == AudioManager.MODE_IN_CALL ){
                        //If we are in 2nd call with auto answer on, we ignore
                        return;
                    }
                }

                // 0 applies no contact check, 1 needs a contact status of at least 0, and 2 needs
                // at least 1; a failed check also skips recording.
                int whichCallsOn = settings.getInt("Misadex_Call_Recorder_CarMode_WhichCalls", 0);
                if (whichCallsOn != 0 ) {
                    //Check for contact list
                    int contactStatus = MediaUtils.getContactStatus(context, phoneNumber);
                    if ((whichCallsOn == 1) && (contactStatus < 0)) {
                        //for contacts on and is not contact, so ignore
                        return;
                    }

                    if ((whichCallsOn == 2) && (contactStatus < 1)) {
                        //for outside contacts on and not a name, so ignore
                        return;
                    }
                }

                // Auto answer runs in its own service, so this method continues to the recording
                // checks without waiting for the answer.
                Intent autoAnswerIntent = new Intent(context, AutoAnswerIntentService.class);
                autoAnswerIntent.putExtra("AutoPhoneNumber", phoneNumber);
                context.startService(autoAnswerIntent);
            }
        }

        /**
         * Since Auto Answer is run at a different service,
         * Need to check is recording is needed during car mode
         * Hence this check against Car Mode and only Recording
         */
        boolean isRecordingOn = settings.getBoolean("Misadex_Call_Recorder_On", true);
        // Both checks return when recording is off; the first only adds a log line, and any auto
        // answer started above has already run.
        if (isRecordingOn == false && carModeOn == false) {
            Log.d(TAG, "MCR Off: Returning");
            return;
        }

        if (isRecordingOn == false) {
            return;
        }

        // Recording is on.

        //////////////////////////////////////////////////////////////////////
        //// Filter based on Incoming or Outgoing
        //////////////////////////////////////////////////////////////////////
        int incomingOutgoingFilter = settings.getInt("MCR_Record_Calltype_Allowed", 2);
        boolean noRecording = false;
        if (incomingOutgoingFilter == 0) {
            // Just record only Incoming
            if (callType == 0) {
                // Outgoing Call , Just Return
                noRecording = true;
            }

        } else if (incomingOutgoingFilter == 1 && callType != 0) {
            // Just Record Only Outgoing and not Incoming
            noRecording = true;
        }

        if (noRecording) {
            return;
        }

        Log.d(TAG, "Incoming, Outgoing filter checked.");
        //////////////////////////////////////////////////////////////////////
        //// Filter based on Contacts
        //////////////////////////////////////////////////////////////////////

        // Get the Contact Name from the phone number
        String name = MediaUtils.getContactName(context, phoneNumber);
        Log.d(TAG, "Check Filter Db for Contact:" + name + " and phonenumber for:" + phoneNumber);
        DatabaseHelper dbh = DatabaseHelper.getInstance(context);

        // A filter match on the looked-up contact name means this call is not recorded.
        if (dbh.containsFilter(name)) {
            Log.d(TAG, "Contact:" + name + " is whitelisted");
            return;
        }
        Log.d(TAG, "Contact filter checked. Filtering done, call to be moved for recording");

        /**
         * Filters Checked, so call recording is required
         * We will save values for use during Call Start
         */

        SharedPreferences.Editor editor = settings.edit();

        // PhoneListener and ManualRecordingNotification read these keys back, falling back to "0"
        // and "Outgoing" if they are missing.
        if (callType == 0) {
            //Outgoing
            editor.putString("PhoneNumber", phoneNumber);
            editor.putString("CallType", "Outgoing");
        } else {
            editor.putString("PhoneNumber", phoneNumber);
            editor.putString("CallType", "Incoming");
        }

        // commit writes synchronously, so the values are stored before the notification or the
        // listener reads them.
        editor.commit();

        //Check for API Level Here
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                settings.getBoolean("Misadex_Call_Recorder_Manual", true) == false){
            showRecordingNotification(context);
            return;
        }


        Log.d(TAG, "Call Phone number:" + phoneNumber);
        Log.d(TAG, "CallInterceptor::onReceive invoked: " + intent.toString());

        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            String phoneNo = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.d(TAG, "CallInterceptor:: Dialing Outgoing No: " + phoneNo);
        }

        // Create an instance of PhoneListener
        PhoneListener customPhoneListener = new PhoneListener(context);

        // listen() reports the current call state right away, so an already offhook call starts
        // recording at once; each broadcast that gets this far registers a new listener.
        TelephonyManager telephony = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        /**
         * Register the listener wit the telephony manager
         * Listen for changes to the device call state
         */
        telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

    }
}
