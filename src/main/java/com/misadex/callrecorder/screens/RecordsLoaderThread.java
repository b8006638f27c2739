package com.misadex.callrecorder.screens;

import android.app.Activity;

import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;

import java.util.List;

/**
 * Runs once, off the UI thread. It waits 2 seconds, drops records whose files are gone, and
 * reloads the list only if something was dropped and the screen is still shown.
 */
class RecordsLoaderThread extends Thread {
	RecordsLoaderThread(FavoritesFragment favoritesFragment) {
		super();
		this.fragment = favoritesFragment;
	}

	final FavoritesFragment fragment;
	List<CallRecord> records;

	@Override
	public void run() {
		try {
			sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		boolean found = fragment.removeMissingFiles();
		
		Activity activity = fragment.getActivity();
		// Once the screen is left there is no list to refresh.
		if(found && activity != null){
			DatabaseHelper db = DatabaseHelper.getInstance(fragment.context);
			records = db.getRecords(2);
			
			// The adapter's list and its updates change on the UI thread only.
			activity.runOnUiThread(new ResortRunnable(this));
		}
	}
}
