/*
 * Uploads call recordings to OneDrive through a LiveConnectClient cached on the application. If a
 * client is cached, onStartCommand posts a folder request and starts SkyDriveLoadTask; otherwise
 * it calls connect, and SkyDriveConnectCallback runs the same steps once sign-in completes. The
 * load task refills pendingRecordings and calls startUploads, which runs SkyDriveUploadRunnable on
 * a new thread. That runnable uploads each record not marked by getSyncSd and then clears running.
 */
package com.misadex.callrecorder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationListener;
import com.microsoft.live.OverwriteOption;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.config.ShareConfig;
import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;
import com.misadex.callrecorder.utils.MediaUtils;
import com.misadex.callrecorder.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SkyDriveSyncService extends Service {

	/**
	 * Package-visible because SkyDriveConnectCallback writes the session and client through it.
	 */
	RecorderApplication app;
	List<CallRecord> pendingRecordings;

	/** Set while a load and its uploads run, so another start does not change their list. */
	volatile boolean running = false;
	/**
	 * Set from the application, here or in the connect callback, before any folder request or
	 * upload uses it.
	 */
	LiveConnectClient liveClient;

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
		Log.d("SDSyncService", "onStartCommand called while isRunning:"
				+ running);
		// A null intent means a system restart; nothing is loaded.
		if (intent == null) {
			return START_STICKY_COMPATIBILITY;
		}
		if (!running) {
			app = (RecorderApplication) getApplication();

			// With no cached client, running stays false until the callback succeeds, so a start
			// made during sign-in can call connect again.
			if (app.getLiveConnectClient() == null) {
				connect();

			} else {
				liveClient = app.getLiveConnectClient();
				createMcrFolder();
				running = true;
				new SkyDriveLoadTask(this).execute();
			}

			return super.onStartCommand(intent, flags, startId);
		}
		return START_STICKY_COMPATIBILITY;
	}

	final void startUploads() {
		SkyDriveUploadRunnable runnable = new SkyDriveUploadRunnable(this);
		new Thread(runnable).start();
	}

	void uploadRecording(CallRecord record) {
		if (record != null) {

			try {
				String filePath = record.getRecordingFile();
				URL localUrl = new URL("file://" + filePath);
				InputStream input = localUrl.openConnection().getInputStream();
				// Upload the file.
				String uploadFileName = MediaUtils.getFileName(localUrl);

				// setSyncSd is reached only after op.getResult() returns; any exception leaves the record
				// unsynced for a later load.
				LiveOperation op;
				try {
					// The target "me/skydrive" is the root of the drive, not the MCR folder;
					// DoNotOverwrite asks the server not to replace a file that has the same name.
					op = liveClient.upload("me/skydrive", uploadFileName, input,
							OverwriteOption.DoNotOverwrite);
				} finally {
					// The stream is closed whether the upload returns or throws.
					input.close();
				}
				JSONObject result = op.getResult();
				System.out.println(result);
				record.setSyncSd(true);
				DatabaseHelper.getInstance(this).updateRecord(record, 1);
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * The request is posted asynchronously, and its result goes to SkyDriveFolderCallback; it runs
	 * on every start with a client, without checking for an existing folder.
	 */
	void createMcrFolder() {
		try {
			JSONObject body = new JSONObject();
			body.put("name", "MCR");
			body.put("description", "Acme Audio Recordings");
			LiveOperationListener folderCallback = new SkyDriveFolderCallback(this);
			// Only the put calls can throw JSONException, and that is logged without stopping the
			// start.
			liveClient.postAsync("me/skydrive", body, folderCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void showError(String error) {
		ToastUtils.showToast(this, error);
	}

	/**
	 * Signs in only if proPlusPurchased or proPurchased is set; an existing auth client is reused.
	 */
	private void connect() {
		// Without either purchase flag, connect does nothing, so no sign-in starts and no pass
		// runs.
		if (RecorderApplication.proPlusPurchased
				|| RecorderApplication.proPurchased) {
			if (app.getLiveConnectClient() == null) {
				if (app.getLiveAuthClient() == null) {
					app.setLiveAuthClient(new LiveAuthClient(app, "YOUR_LIVE_CLIENT_ID"));
				}
				// initialize is given the configured scopes, and SkyDriveConnectCallback receives
				// the outcome.
				app.getLiveAuthClient().initialize(Arrays.asList(ShareConfig.scopes),
						new SkyDriveConnectCallback(this));
			}
		}
	}

}
