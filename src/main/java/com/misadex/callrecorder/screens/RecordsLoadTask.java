package com.misadex.callrecorder.screens;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;

import java.util.List;

/**
 * A new instance is needed for each load because an AsyncTask executes only once.
 */
class RecordsLoadTask extends AsyncTask<Void, Void, Void> {
	private List<CallRecord> allRecords;
	final FavoritesFragment fragment;

	RecordsLoadTask(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 *The system calls this to perform background computation. You can call publishProgress () at any time in this
	 *method to update the UI thread with onProgressUpdate(Progress...) .
   	 */
	@Override
	protected Void doInBackground(Void... params) {
		DatabaseHelper db = DatabaseHelper.getInstance(fragment.context);
		// The query runs off the UI thread. The result is applied only in onPostExecute.
		allRecords = db.getRecords(2);
		return null;
	}

	/**
	 *Runs on the UI thread after doInBackground(Params...).
	 *The specified result is the value returned by doInBackground(Params...).
   	 */
	@Override
	protected void onPostExecute(Void result) {
		// The list is replaced in place because the adapter holds this same list.
		fragment.pendingRecords.clear();
		fragment.pendingRecords.addAll(allRecords);
		
		// Sorts with the stored mode and notifies the adapter.
		fragment.sortRecords(fragment.sortMode);

		fragment.progressBar.setVisibility(View.GONE);
		Log.d(FavoritesFragment.tag, "Records Fetched from Db. Clean Db and Path.");
		
		if(fragment.initialLoadPending) {
			// Only the first load after onActivityCreated starts the cleanup. The flag stops later
			// loads from restarting the same Thread.
			fragment.loaderThread.start();
			fragment.initialLoadPending = false;
		}
	}

	/**
	 *Runs on the UI thread before doInBackground(Params...).
   	 */
	@Override
	protected void onPreExecute() {
		// The list is cleared first so stale rows vanish while the progress bar shows.
		fragment.pendingRecords.clear();
		fragment.adapter.notifyDataSetChanged();
		fragment.progressBar.setVisibility(View.VISIBLE);
	}
	
}
