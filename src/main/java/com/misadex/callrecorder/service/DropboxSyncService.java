/*
 * Uploads call recordings to a Dropbox folder "/MCR", one pass per accepted start. onStartCommand
 * gets or creates the account manager cached on the application, and if an account is linked it
 * sets running and starts DropboxLoadTask. That task reads records from DatabaseHelper, refills
 * pendingRecordings on the main thread and calls startUploads. startUploads opens the file system,
 * makes sure the folder exists, and runs DropboxUploadRunnable on a new thread, which uploads each
 * unsynced record and then clears running.
 */
package com.misadex.callrecorder.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.dropbox.sync.android.DbxAccountManager;
import com.dropbox.sync.android.DbxFile;
import com.dropbox.sync.android.DbxFileSystem;
import com.dropbox.sync.android.DbxPath;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.config.Constants;
import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DropboxSyncService extends Service {

	private RecorderApplication app;
	private DbxAccountManager accountManager;
	private DbxFileSystem fileSystem;
	/**
	 * Created in onCreate, refilled only by the load task's onPostExecute, and then iterated by
	 * the upload thread.
	 */
	List<CallRecord> pendingRecordings;

	/** Set while a load and its uploads run, so another start does not change their list. */
	volatile boolean running = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		pendingRecordings = new ArrayList<CallRecord>();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("DropboxSyncService", "onStartCommand called while isRunning:"
				+ running);
		// A null intent means a system restart; nothing is loaded.
		if (intent == null) {
			return START_STICKY_COMPATIBILITY;
		}
		// While a pass is under way, further starts return at once and leave the list and fields
		// alone.
		if (!running) {
			app = (RecorderApplication) getApplication();

			// The manager is cached on the application, so it is built once and shared; if
			// building it throws, the cache is cleared and this start ends with no pass.
			if (app.getDropboxAccountManager() == null) {
				try {
					app.setDropboxAccountManager(DbxAccountManager.getInstance(
							getApplicationContext(), Constants.dropboxAppKey,
							Constants.dropboxAppSecret));
					accountManager = app.getDropboxAccountManager();
				} catch (Exception e) {
					e.printStackTrace();
					app.setDropboxAccountManager(null);
					accountManager = null;
					return START_STICKY_COMPATIBILITY;
				}

			}
			// Read back from the application on both paths, so the field matches the cached
			// manager.
			accountManager = app.getDropboxAccountManager();
			// With no linked account, running stays false and nothing is loaded.
			if (accountManager.hasLinkedAccount()) {
				running = true;
				new DropboxLoadTask(this).execute();
			}

			return super.onStartCommand(intent, flags, startId);
		}
		return START_STICKY_COMPATIBILITY;
	}

	final void startUploads() {
		// fileSystem must be set before the folder check and the thread, which use it; if this
		// throws, no uploads run.
		try {
			fileSystem = DbxFileSystem.forAccount(accountManager
					.getLinkedAccount());
		} catch (Exception e1) {
			e1.printStackTrace();
			running = false;
			return;
		}
		// The result is not checked; the upload thread starts whether or not the folder was
		// confirmed.
		ensureRemoteFolder();
		DropboxUploadRunnable runnable = new DropboxUploadRunnable(this);
		new Thread(runnable).start();
	}

	/**
	 * Runs on the upload thread; the remote name is the local file's base name under /MCR, so
	 * "/sdcard/rec/call_01.3gp" becomes "/MCR/call_01.3gp".
	 */
	final void uploadRecording(CallRecord record) {
		if (record != null) {
			DbxFile remoteFile = null;
			try {
				String recordingFile = record.getRecordingFile();
				String fileName = FilenameUtils.getName(recordingFile);
				DbxPath remotePath = new DbxPath("/MCR/" + fileName);
				remoteFile = fileSystem.create(remotePath);

				File localFile = new File(recordingFile);
				remoteFile.writeFromExistingFile(localFile, false);
				remoteFile.close();
				// The sync flag is set and saved only after the write and close succeed, so any
				// exception leaves the record for a later pass.
				record.setSyncDb(true);
				DatabaseHelper.getInstance(this)
						.updateRecord(record, 1);

			} catch (Exception e) {
				e.printStackTrace();
				// remoteFile is non-null only if create succeeded, so close runs only for an
				// opened file.
				if (remoteFile != null) {
					remoteFile.close();
				}
			}
		}
	}

	/**
	 * Returns true when the folder already existed or was created, false when fileSystem is null
	 * or a call threw.
	 */
	final boolean ensureRemoteFolder() {
		boolean existing = false;
		if (fileSystem != null) {

			try {
				DbxPath folderPath = new DbxPath("/MCR");
				boolean exists = fileSystem.exists(folderPath);
				if (!exists) {
					fileSystem.createFolder(folderPath);
				}
				existing = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return existing;
	}

}
