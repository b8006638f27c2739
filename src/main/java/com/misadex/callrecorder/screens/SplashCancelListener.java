/*
 * Splash dialog button handler that only dismisses the dialog; the splash screen keeps running.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class SplashCancelListener implements DialogInterface.OnClickListener {
	final RecorderSplash splash;
	
	SplashCancelListener(RecorderSplash splash) {
		this.splash = splash;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
