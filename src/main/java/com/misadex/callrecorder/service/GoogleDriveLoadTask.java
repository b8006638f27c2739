package com.misadex.callrecorder.service;

import android.os.AsyncTask;

import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;

import java.util.List;

class GoogleDriveLoadTask extends AsyncTask<Void, Void, Void> {

	private List<CallRecord> recordings;

	final GoogleDriveSyncService service;

	GoogleDriveLoadTask(GoogleDriveSyncService service) {
		this.service = service;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The folder request and the database read stay off the main thread; the service's list is
		// only changed in onPostExecute.
		service.createMcrFolder();
		recordings = DatabaseHelper.getInstance(service).getRecords(1);
		return null;
	}

	@Override
	protected void onPostExecute(Void item) {
		// Contents are replaced, not appended, so repeated loads do not queue a record twice.
		service.pendingRecordings.clear();
		service.pendingRecordings.addAll(recordings);
		service.startUploads();
	}
}
