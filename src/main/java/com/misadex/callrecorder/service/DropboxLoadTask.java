package com.misadex.callrecorder.service;

import android.os.AsyncTask;

import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;

import java.util.List;

class DropboxLoadTask extends AsyncTask<Void, Void, Void> {

	private List<CallRecord> recordings;

	final DropboxSyncService service;

	DropboxLoadTask(DropboxSyncService service) {
		this.service = service;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The database read stays off the main thread; the service's list is only changed in
		// onPostExecute.
		recordings = DatabaseHelper.getInstance(service).getRecords(1);
		return null;
	}

	@Override
	protected void onPostExecute(Void item) {
		// On the main thread: the list is refilled, then startUploads checks the folder and starts
		// the uploads, in that order.
		service.pendingRecordings.clear();
		service.pendingRecordings.addAll(recordings);
		service.startUploads();
	}
}
