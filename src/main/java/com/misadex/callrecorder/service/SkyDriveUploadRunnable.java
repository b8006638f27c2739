/*
 * Walks pendingRecordings on a worker thread, calling uploadRecording for each record whose
 * getSyncSd() is false, then clears running so a later start can load again.
 */
package com.misadex.callrecorder.service;

import com.misadex.callrecorder.data.CallRecord;

class SkyDriveUploadRunnable implements Runnable {

	final SkyDriveSyncService service;

	SkyDriveUploadRunnable(SkyDriveSyncService service) {
		this.service = service;
	}

	@Override
	public void run() {

		for (CallRecord record : service.pendingRecordings) {
			if (!record.getSyncSd()) {
				service.uploadRecording(record);
			}
		}
		service.running = false;

	}
}
