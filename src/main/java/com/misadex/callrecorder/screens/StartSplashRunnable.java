/*
 * Starts the splash screen's animation whenever this runnable is run.
 */
package com.misadex.callrecorder.screens;

class StartSplashRunnable implements Runnable {
	final RecorderSplash splash;
	
	StartSplashRunnable(RecorderSplash splash) {
		this.splash = splash;
	}
	@Override
	public void run() {
		splash.splashAnimation.start();
	}
}
