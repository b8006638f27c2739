/*
 * Button handler for a car mode dialog whose only effect, for any button, is to close that dialog.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class CarModeDisconnectDismissListener implements DialogInterface.OnClickListener {

	final CarModeSettings settings;

	CarModeDisconnectDismissListener(CarModeSettings settings) {

		this.settings = settings;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

	}
}
