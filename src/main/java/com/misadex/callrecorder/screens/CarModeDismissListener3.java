package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class CarModeDismissListener3 implements DialogInterface.OnClickListener {

	final CarModeSettings settings;

	CarModeDismissListener3(CarModeSettings settings) {

		this.settings = settings;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

	}
}
