/*
 * Button handler for a splash screen dialog that closes the dialog and does nothing else.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class SplashDismissListener implements DialogInterface.OnClickListener {
	final RecorderSplash splash;
	
	SplashDismissListener(RecorderSplash splash) {
		this.splash = splash;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
