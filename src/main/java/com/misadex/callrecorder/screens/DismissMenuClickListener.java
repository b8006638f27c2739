/*
 * Closes the dialog whose button it serves; the which argument is ignored, so it fits any button
 * slot.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class DismissMenuClickListener implements DialogInterface.OnClickListener {
	final MCRFragment fragment;

	DismissMenuClickListener(MCRFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Closes the upgrade list.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
