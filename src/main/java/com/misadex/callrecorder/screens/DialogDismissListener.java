/*
 * Dialog click handler whose only effect is dismissing the dialog; the recording menu screen stays
 * open.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final RecordingMenuOptions options;

	DialogDismissListener(RecordingMenuOptions options) {
		this.options = options;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
