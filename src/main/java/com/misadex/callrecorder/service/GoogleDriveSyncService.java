/*
 * Uploads call recordings to Google Drive through the Drive client cached on the application. When
 * a client exists, onStartCommand sets running and starts GoogleDriveLoadTask, which requests an
 * "MCR" folder and reads records off the main thread, then refills pendingRecordings and calls
 * startUploads. startUploads runs GoogleDriveUploadRunnable on a new thread, which calls
 * uploadRecording for each record not yet marked by getSyncGd and clears running at the end. Each
 * upload sends a metadata body with only a title and a MIME type.
 */
package com.misadex.callrecorder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;
import com.misadex.callrecorder.utils.MediaUtils;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GoogleDriveSyncService extends Service {

	private RecorderApplication app;

	/**
	 * Created in onCreate, refilled only by the load task's onPostExecute, and then iterated by
	 * the upload thread.
	 */
	List<CallRecord> pendingRecordings;

	/** Set while a load and its uploads run, so another start does not change their list. */
	volatile boolean running = false;

	/**
	 * Set from the application before the load task starts, then used on background threads by
	 * createMcrFolder and uploadRecording.
	 */
	private Drive driveService;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		pendingRecordings = new ArrayList<CallRecord>();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("GDSyncService", "onStartCommand called while isRunning:"
				+ running);
		// A null intent means a system restart; nothing is loaded.
		if (intent == null) {
			return START_STICKY_COMPATIBILITY;
		}
		// While a pass is under way, further starts return at once and leave the list and client
		// alone.
		if (!running) {
			app = (RecorderApplication) getApplication();

			// Without a client from getDriveService() the service starts but neither creates
			// the folder nor loads records.
			if (app.getDriveService() != null) {
				driveService = app.getDriveService();
				running = true;
				new GoogleDriveLoadTask(this).execute();
			}

			return super.onStartCommand(intent, flags, startId);
		}
		return START_STICKY_COMPATIBILITY;
	}

	final void startUploads() {
		GoogleDriveUploadRunnable runnable = new GoogleDriveUploadRunnable(this);
		new Thread(runnable).start();
	}

	/**
	 * The MIME type follows MediaUtils.getOutputFormat: "THREE_GPP" gives audio/3gp, "MPEG_4"
	 * gives audio/mp4 and "AMR" gives audio/amr.
	 */
	final void uploadRecording(CallRecord record) {
		if (record != null) {
			try {
				String recordingFile = record.getRecordingFile();
				File fileToUpload = new File(recordingFile);
				// This default stays in place when the format matches none of the three branches.
				String mimeType = "audio/3gp";
				FileContent mediaContent = new FileContent(
						"audio/3gp", fileToUpload);

				if (MediaUtils.getOutputFormat(record.getRecordingFile())
						.equals("THREE_GPP")) {
					mimeType = "audio/3gp";
					mediaContent = new FileContent("audio/3gp",
							fileToUpload);
				} else if (MediaUtils.getOutputFormat(record.getRecordingFile())
						.equals("MPEG_4")) {
					mimeType = "audio/mp4";
					mediaContent = new FileContent("audio/mp4",
							fileToUpload);

				} else if (MediaUtils.getOutputFormat(record.getRecordingFile())
						.equals("AMR")) {
					mimeType = "audio/amr";
					mediaContent = new FileContent("audio/amr",
							fileToUpload);

				}

				com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
				// The Drive title is the local file's name, so "/sdcard/rec/call_01.amr" is titled
				// "call_01.amr".
				body.setTitle(fileToUpload.getName());
				body.setMimeType(mimeType);

				// execute blocks until the insert finishes; setSyncGd and the database update run
				// only after it returns, so a failed insert leaves the record for the next pass.
				driveService.files().insert(body, mediaContent).execute();
				record.setSyncGd(true);
				DatabaseHelper.getInstance(this).updateRecord(record, 1);
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Attempted on every start that has a client, off the main thread; failures are only logged.
	 */
	final void createMcrFolder() {
		try {
			com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File();
			body.setTitle("MCR");
			body.setMimeType("application/vnd.google-apps.folder");

			// Each call sends a new folder insert without first checking whether one already
			// exists.
			driveService.files().insert(body).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
