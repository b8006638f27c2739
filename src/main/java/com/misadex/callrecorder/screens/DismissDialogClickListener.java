/*
 * Dialog button handler that only dismisses its dialog and ignores which button was pressed, so it
 * can serve any button slot.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
	final MCRFragment fragment;

	DismissDialogClickListener(MCRFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Closes the sorting dialog; nothing is stored.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
