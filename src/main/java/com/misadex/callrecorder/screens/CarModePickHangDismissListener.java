/*
 * Closes a car mode dialog on any button press; nothing is stored and no other screen opens.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class CarModePickHangDismissListener implements DialogInterface.OnClickListener {

	final CarModeSettings settings;

	CarModePickHangDismissListener(CarModeSettings settings) {

		this.settings = settings;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

	}
}
