/*
 * An AsyncTask that drives one inbox load. On the UI thread, onPreExecute empties the shown list,
 * shows the progress bar and takes the one-time clean flag. doInBackground cleans if the flag is
 * set and reads the kind-1 records, and onPostExecute copies them into pendingRecords, sorts them
 * and hides the bar.
 */
package com.misadex.callrecorder.screens;

import android.os.AsyncTask;
import android.view.View;

import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;

import java.util.List;

/**
 * The inbox's RecordsLoadTask. The first load after onActivityCreated also cleans the records
 * before reading them. A new instance is needed for each load.
 */
class InboxLoadTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask orders the two calls, so no
	 * lock is needed.
	 */
	private List<CallRecord> allRecords;
	private boolean cleanFirst;
	final InboxFragment fragment;

	InboxLoadTask(InboxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... params) {
		DatabaseHelper db = DatabaseHelper.getInstance(fragment.context);
		if(cleanFirst)
			fragment.cleanRecords(db);
		allRecords = db.getRecords(1);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The list is replaced in place because the adapter holds this same list.
		fragment.pendingRecords.clear();
		fragment.pendingRecords.addAll(allRecords);

		// Sorts with the stored mode and notifies the adapter.
		fragment.sortRecords(fragment.sortMode);

		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	protected void onPreExecute() {
		// Only the first load cleans; the flag is cleared here so a later load never repeats it.
		cleanFirst = fragment.initialLoadPending;
		fragment.initialLoadPending = false;

		// Emptied and notified at once, so stale rows do not show while the load runs.
		fragment.pendingRecords.clear();
		fragment.adapter.notifyDataSetChanged();
		fragment.progressBar.setVisibility(View.VISIBLE);
	}
}
