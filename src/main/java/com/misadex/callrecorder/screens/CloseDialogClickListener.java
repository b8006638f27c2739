/*
 * Dialog button handler that dismisses the dialog it was pressed in; which button was pressed does
 * not matter.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class CloseDialogClickListener implements DialogInterface.OnClickListener {
	final MCRFragment fragment;

	CloseDialogClickListener(MCRFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Closes the buy dialog without buying.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
