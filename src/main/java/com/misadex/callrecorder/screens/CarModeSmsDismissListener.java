/*
 * Dismisses a car mode dialog whichever button is pressed, and leaves every setting as it was.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class CarModeSmsDismissListener implements DialogInterface.OnClickListener {

	final CarModeSettings settings;

	CarModeSmsDismissListener(CarModeSettings settings) {

		this.settings = settings;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

	}
}
