package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

/**
 * Menu dialog button handler that does nothing beyond dismissing its dialog.
 */
class MenuDismissListener implements DialogInterface.OnClickListener {
	final RecordingMenuOptions options;

	MenuDismissListener(RecordingMenuOptions options) {
		this.options = options;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
