package com.misadex.callrecorder.service;

import com.misadex.callrecorder.data.CallRecord;

class GoogleDriveUploadRunnable implements Runnable {

	final GoogleDriveSyncService service;

	GoogleDriveUploadRunnable(GoogleDriveSyncService service) {
		this.service = service;
	}

	@Override
	public void run() {

		// Runs on a worker thread; records with getSyncSd() true are skipped, and each upload
		// blocks here.
		for (CallRecord record : service.pendingRecordings) {
			if (!record.getSyncSd()) {
				service.uploadRecording(record);
			}
		}

	}
}
