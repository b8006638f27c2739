/*
 * Runs on the UI thread once the loader thread has reread the database. It swaps in the fresh
 * records and re-sorts them with the current mode.
 */
package com.misadex.callrecorder.screens;

class ResortRunnable implements Runnable {
	ResortRunnable(RecordsLoaderThread thread) {
		this.thread = thread;
	}
	
	final RecordsLoaderThread thread;
	
	@Override
	public void run() {
		thread.fragment.pendingRecords.clear();
		thread.fragment.pendingRecords.addAll(thread.records);
		thread.fragment.sortRecords(thread.fragment.sortMode);
	}
}
