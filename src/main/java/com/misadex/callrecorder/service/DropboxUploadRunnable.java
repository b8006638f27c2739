/*
 * Walks pendingRecordings on a worker thread, uploading each record whose getSyncDb() is false,
 * then clears running so a later start can begin a pass.
 */
package com.misadex.callrecorder.service;

import com.misadex.callrecorder.data.CallRecord;

class DropboxUploadRunnable implements Runnable {

	final DropboxSyncService service;

	DropboxUploadRunnable(DropboxSyncService service) {
		this.service = service;
	}

	@Override
	public void run() {

		for (CallRecord record : service.pendingRecordings) {
			if (!record.getSyncDb()) {
				service.uploadRecording(record);
			}
		}
		service.running = false;

	}
}
