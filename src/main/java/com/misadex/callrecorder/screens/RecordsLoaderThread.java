package com.misadex.callrecorder.screens;

import com.misadex.callrecorder.data.DatabaseHelper;

/**
 * Runs once, off the UI thread. It waits 2 seconds, drops records whose files are gone, and
 * reloads the list only if something was dropped.
 */
class RecordsLoaderThread extends Thread {
	RecordsLoaderThread(FavoritesFragment favoritesFragment) {
		super();
		this.fragment = favoritesFragment;
	}

	final FavoritesFragment fragment;

	@Override
	public void run() {
		try {
			sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		boolean found;
		
		found = fragment.removeMissingFiles();
		
		if(found){
			DatabaseHelper db = DatabaseHelper.getInstance(fragment.context);
			fragment.pendingRecords.clear();
			fragment.pendingRecords.addAll(db.getRecords(2));
			
			// Adapter updates must run on the UI thread.
			fragment.getActivity().runOnUiThread(new ResortRunnable(this));
		}
	}
}
