/*
 * Closes the splash screen and, unless back was pressed while it showed, starts the main activity.
 */
package com.misadex.callrecorder.screens;

import android.content.Intent;

class FinishSplashRunnable implements Runnable {
	final RecorderSplash splash;
	
	FinishSplashRunnable(RecorderSplash splash) {
		this.splash = splash;
	}
	@Override
	public void run() {
		splash.finish();
		if (!splash.backPressed) {
			Intent mainIntent = new Intent(splash, MainActivity.class);
			splash.startActivity(mainIntent);
			splash.finish();
		}
	}
}
