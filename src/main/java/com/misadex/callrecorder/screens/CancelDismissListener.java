/*
 * Dialog button handler that only closes the dialog it was clicked in, leaving the recording menu
 * screen as it is.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnClickListener {
	final RecordingMenuOptions options;

	CancelDismissListener(RecordingMenuOptions options) {
		this.options = options;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
