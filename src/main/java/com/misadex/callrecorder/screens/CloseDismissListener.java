/*
 * Button handler for a recording menu dialog that just dismisses the dialog, with no change to the
 * recording or screen.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class CloseDismissListener implements DialogInterface.OnClickListener {
	final RecordingMenuOptions options;

	CloseDismissListener(RecordingMenuOptions options) {
		this.options = options;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
