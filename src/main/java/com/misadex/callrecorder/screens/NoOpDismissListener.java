package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

/**
 * Button handler that dismisses its dialog and takes no other action on the recording menu screen.
 */
class NoOpDismissListener implements DialogInterface.OnClickListener {
	final RecordingMenuOptions options;

	NoOpDismissListener(RecordingMenuOptions options) {
		this.options = options;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
