package com.misadex.callrecorder.service;

import com.misadex.callrecorder.data.CallRecord;

class GoogleDriveUploadRunnable implements Runnable {

	final GoogleDriveSyncService service;

	GoogleDriveUploadRunnable(GoogleDriveSyncService service) {
		this.service = service;
	}

	@Override
	public void run() {

		// Runs on a worker thread; records with getSyncGd() true are skipped, and each upload
		// blocks here.
		for (CallRecord record : service.pendingRecordings) {
			if (!record.getSyncGd()) {
				service.uploadRecording(record);
			}
		}
		service.running = false;

	}
}
