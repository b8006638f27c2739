package com.misadex.callrecorder.screens;

class ResortRunnable implements Runnable {
	ResortRunnable(RecordsLoaderThread thread) {
		this.thread = thread;
	}
	
	final RecordsLoaderThread thread;
	
	@Override
	public void run() {
		// Re-sorting with the current mode also notifies the adapter.
		thread.fragment.sortRecords(thread.fragment.sortMode);
	}
}
