/*
 * Records a phone call to a file in the /mcr/ folder on external storage. Each start command is
 * ignored when a recording is already running or recording is turned off in MCR_Prefs. Otherwise
 * it builds a checked output path and configures the MediaRecorder made in onCreate from the
 * stored source, format, duration and size settings. It then starts the recorder and inserts a
 * CallRecord of list 1 into the database. The recording flag and the single recorder are shared by
 * the start, error, info and destroy paths. Each stop path stops, releases and nulls the recorder,
 * then posts the finished-recording notification if it is enabled.
 */
package com.misadex.callrecorder.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;
import com.misadex.callrecorder.screens.MainActivity;
import com.misadex.callrecorder.screens.PromptUser;
import com.misadex.callrecorder.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CallRecorderService extends Service implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

	private static final String tag = CallRecorderService.class.getName();

	/*
	 * Member variables
	 */
	private MediaRecorder recorder = null;
	/**
	 * Set only after start() succeeds and the record is inserted. While it is true, new start
	 * commands are ignored. The error, info and destroy paths clear it.
	 */
	private boolean recording = false;
	private String outputFile = null;

	/**
	 * Returns the full path for a new recording, or null when the folder can't be made or written,
	 * or when the name would leave it. The name is "mcr_call" + date + contact name + "_channel" +
	 * source + extension. For example, with source 4 and format 2 the name ends "_channel4.mp4". A
	 * null contact name is appended as the text "null".
	 */
	private String buildOutputPath(SharedPreferences appPrefs, String currentDate, String contactName) {
		// Kept when the stored format is not 1, 2 or 3.
		String extToUse = ".3gp";

		File outputDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mcr/");
		
		if(!outputDir.exists())
			try {
				outputDir.mkdirs();
			} catch (Exception e) {
				Log.e("CallRecorder", "CallRecorderService::makeOutputFile unable to create directory " + outputDir + ": " + e);
				ToastUtils.showToast(getApplicationContext(), "Sample App was unable to create the directory " + outputDir + " to store recordings: " + e);
				return null;
			}
		else
			if(!outputDir.canWrite()) {
				Log.e(tag, "CallRecorderService::makeOutputFile does not have write permission for directory: " + outputDir);
				ToastUtils.showToast(getApplicationContext(), "Sample App does not have write permission for the directory directory " + outputDir + " to store recordings");
				return null;
			}
		
		String filename = "mcr_call";
		filename += currentDate;
		filename += contactName;
		
		// The source onStartCommand records with: the stored one (4 by default), or the microphone (1)
		// where the voice-call source failed.
		int audioSource = appPrefs.getBoolean("Misadex_Hack_Voice_Call_Available", true)
				? appPrefs.getInt("MCR_Record_CallSource_Allowed", MediaRecorder.AudioSource.VOICE_CALL)
				: MediaRecorder.AudioSource.MIC;
		// Must stay in step with the setAudioSource branch in onStartCommand, or the file name
		// will state a different source than the one recorded.
		filename += "_channel" + audioSource;

		// Choose the file extension based on the output format to be used for recording
		int audioFormat = appPrefs.getInt("MCR_Record_CallFormat_Allowed", 1);

		// These codes are the MediaRecorder.OutputFormat values also passed to setOutputFormat: 1
		// is THREE_GPP, 2 is MPEG_4 and 3 is RAW_AMR.
		switch (audioFormat) {
		case 1:
			extToUse = ".3gp";
			break;
			
		case 2:
			extToUse = ".mp4";
			break;
			
		case 3:
			extToUse = ".amr";
			break;
		}

		filename += extToUse;
		String outputFileName = Environment.getExternalStorageDirectory().getAbsolutePath() 
				+ "/mcr/" + filename;
		// The contact name comes from the start intent and may contain "/" or "..". Requiring the
		// resolved file to sit directly in the folder rejects such names.
		if(!isInsideDirectory(outputDir, new File(outputFileName))) {
			Log.e(tag, "CallRecorderService::makeOutputFile output file is not in directory: " + outputDir);
			return null;
		}
		return outputFileName;
	}

	/**
	 * True only when the file's canonical parent equals the folder's canonical path, so a file in
	 * a subfolder also fails. An IOException counts as outside.
	 */
	private boolean isInsideDirectory(File dir, File file) {
		try {
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(dir.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	/***
	 * This method will add a notification to notification bar to notify user that the call is being recorded.
	 */
	private void showRecordingNotification() {
		Context applicationContext = this.getApplicationContext(); 
		SharedPreferences appPrefs = applicationContext.getSharedPreferences("MCR_Prefs", Context.MODE_PRIVATE);
		
		// Defaults to on. When it is off, no notification is posted.
		boolean show = appPrefs.getBoolean("Misadex_Call_Recorder_Notify", true);
		
		if(!show) return;
		
		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		Intent mainIntent = new Intent(this, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.mcr_small)
		.setTicker("MCR")
		.setContentTitle(getString(R.string.app_name))
		.setContentText(getString(R.string.notify_str))
		.setAutoCancel(true);

		builder.setContentIntent(pendingIntent);

		// The fixed id 1025 makes each new notification replace the previous one. Tapping it opens
		// MainActivity, and auto-cancel then removes it.
		manager.notify(1025, builder.build());
	}

	private void enableSpeakerphone(Context context) {
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so binding yields no interface.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// There is one recorder per service instance. Later start commands reuse it after reset().
		recorder = new MediaRecorder();
		Log.d(tag, "Call Recorder Service Created");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Context applicationContext = getApplicationContext();
		SharedPreferences appPrefs = applicationContext.getSharedPreferences("MCR_Prefs", Context.MODE_PRIVATE);
		
		boolean showPrompt = appPrefs.getBoolean("Misadex_Call_Recorder_Prompt", false);

		// A service has no activity task, so starting PromptUser needs FLAG_ACTIVITY_NEW_TASK.
		if(showPrompt) {
			Intent intent= new Intent(this, PromptUser.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		// Stopping finishes the file. The notification is posted only when stop, reset and release
		// all succeed.
		if (recorder != null) {
			Log.d("CallRecorder", "RecordService::onDestroy calling recorder.release()");
			recording = false;
			try {
				recorder.stop();
				recorder.reset();
				recorder.release();
				recorder = null;

				Log.d(tag, "Sample App finished recording call to " + outputFile);
				showRecordingNotification();
			} catch (Exception e) {
				// A recorder that never started refuses stop; it is released all the same.
				e.printStackTrace();
				if (recorder != null)
					recorder.release();
				recorder = null;
			}
		}// ~if
	}// ~ onDestroy

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Any recorder error ends the recording. Stop is tried, then the recorder is reset,
		// released and nulled, and the notification is posted.
		Log.e(tag, "CallRecorderService got MediaRecorder onError callback with what: " + what + " extra: " + extra);
		recording = false;
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			} catch (RuntimeException e) {
				// We catch this in case the recorder was never actually started.
				e.printStackTrace();
			}
			recorder.reset();
			recorder.release();
			recorder = null;
			showRecordingNotification();
		}
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		Log.d(tag, "CallRecorderService got MediaRecorder onInfo callback with what: " + what + " extra: " + extra);
		// Any info event ends the recording the same way, including hitting the duration or size
		// limit set in onStartCommand. Only IllegalStateException from stop is caught here.
		recording = false;
		if (recorder != null) {
			try{
				recorder.stop();
			} catch(IllegalStateException e) {
				e.printStackTrace();
			}
			recorder.reset();
			recorder.release();
			showRecordingNotification();
			recorder = null;
		}

		// If we've reached the max duration
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			// This posts again under the same id 1025, so it replaces the notification posted
			// above rather than adding a second one.
			showRecordingNotification();
		}
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@SuppressLint({ "SimpleDateFormat", "InlinedApi" })
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("CallRecorder", "onStartCommand called while isRecording:" + recording);

		// A null intent, or a recording already in progress, leaves the current state untouched.
		if (intent == null)
			return Service.START_STICKY_COMPATIBILITY;// ~ if

		if (recording)
			return Service.START_STICKY_COMPATIBILITY;

		Context applicationContext = getApplicationContext();
		SharedPreferences appPrefs = applicationContext.getSharedPreferences("MCR_Prefs", Context.MODE_PRIVATE);
		
		boolean mcrEnabled = appPrefs.getBoolean("Misadex_Call_Recorder_On", true);

		if(!mcrEnabled) {
			Log.d(tag, "Recording Disabled. Returning.");
			return Service.START_STICKY_COMPATIBILITY;// ~ if
		}
		
		String phoneNumber = intent.getStringExtra("PhoneNumber");
		String callType = intent.getStringExtra("CallType");
		String contactName = intent.getStringExtra("ContactName");
		//to Show current date and time

		SimpleDateFormat curFormatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		// The same timestamp goes into the file name and into the stored call time, which
		// SortComparator parses with the same pattern.
		String currentDate = curFormatter.format(new Date());

		int source;
		int audioFormat;
		
		// The default, MediaRecorder.AudioSource.VOICE_CALL, is 4.
		source = appPrefs.getInt("MCR_Record_CallSource_Allowed", MediaRecorder.AudioSource.VOICE_CALL);
		audioFormat = appPrefs.getInt("MCR_Record_CallFormat_Allowed", 1);
		
		int callInterval = appPrefs.getInt("MCR_Record_CallInterval_Allowed", 0);
		int fileSize = 0;
		// The size limit is stored as a string of megabytes, default "1". It is used only when
		// advanced storage control is on.
		String storedFileSize = appPrefs.getString("MCR_Record_FileSize_Allowed", "1");
		if(storedFileSize != null)
			fileSize = Integer.parseInt(storedFileSize);

		outputFile = buildOutputPath(appPrefs, currentDate, contactName);
		if(outputFile == null) {
			// A failed start releases the recorder; an earlier one may have left none.
			if (recorder != null)
				recorder.release();
			recorder = null;
			return Service.START_STICKY_COMPATIBILITY;
		}
		Log.d(tag, "Filename set to: " + outputFile);

		Log.d(tag, "CallRecorderService will config MediaRecorder with audiosource: " + source + " audioformat: " + audioFormat);

		try {
			// reset() returns the reused recorder to its initial state. MediaRecorder then needs
			// this order: source, format, encoder and file, limits and listeners, prepare, start.
			recorder.reset();
			
			if(!appPrefs.getBoolean("Misadex_Hack_Voice_Call_Available", true)) {
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				Log.d(tag, "set audiosource 1");
			} else {
				recorder.setAudioSource(source);
				Log.d(tag, "set audiosource " + source);
			}

			recorder.setOutputFormat(audioFormat);
			Log.d(tag, "File Format Set To: " + audioFormat);

			// The encoder follows the format: AMR narrowband for 3GP and raw AMR, AAC for MPEG-4.
			// An unknown format sets no encoder.
			if(audioFormat == 1) {
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			} else if(audioFormat == 2) {
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			} else  if(audioFormat == 3) {
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}

			Log.d(tag, "set encoder default");

			recorder.setOutputFile(outputFile);
			Log.d(tag, "set file: " + outputFile);
			
			boolean showAdvancedSettings = appPrefs.getBoolean("advancedStorageControl", false);
			if(showAdvancedSettings) {
				//limit calls b/w 1 to 5 minutes.
				if(callInterval == 1 || callInterval == 2 || callInterval == 5) {
					recorder.setMaxDuration(callInterval * 1000 * 60);
				}
				
				if(fileSize > 0) {
					// Converts megabytes to bytes, e.g. 1 gives 1048576. The product is an int, so
					// 2048 or more overflows.
					int size = fileSize * 1024 * 1024;
					recorder.setMaxFileSize(size);
				}
			}// ~ if

			// The listeners are set before start so that errors and limit events reach onError and
			// onInfo.
			recorder.setOnInfoListener(this);
			recorder.setOnErrorListener(this);

			try {
				// If prepare fails, the recorder is released and nulled, and recording stays
				// false.
				recorder.prepare();
			} catch (IOException e) {
				Log.e("CallRecorder", "RecordService::onStart() IOException attempting recorder.prepare()\n");
				recorder.release();
				recorder = null;
				return Service.START_STICKY_COMPATIBILITY;
			}
			Log.d("CallRecorder", "recorder.prepare() returned");

			boolean enableSpeaker = appPrefs.getBoolean("Misadex_Call_Recorder_Speaker", false);
			if(enableSpeaker) {
				enableSpeakerphone(applicationContext);
			}

			try {
				recorder.start();
				// The list 1 database row is written only after start returns. A failure here is
				// only logged and leaves recording false.
				DatabaseHelper db = DatabaseHelper.getInstance(applicationContext);
				CallRecord record = new CallRecord(contactName, outputFile,
						phoneNumber, currentDate,  callType);
				record.setAudioSource(source);
				db.insertRecord(record, 1);
				recording = true;
				Log.d("CallRecorder", "recorder.start() returned");

			} catch(Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// Any other setup failure shows a toast, then releases and nulls the recorder.
			ToastUtils.showToast(getApplicationContext(), "Sample App was unable to start recording: " + e);
			Log.e("CallRecorder", "RecordService::onStart caught unexpected exception", e);
			if (recorder != null)
				recorder.release();
			recorder = null;
		}

		return super.onStartCommand(intent, flags, startId);
	}// ~ onStartCommand
}// ~ CallRecorderService
