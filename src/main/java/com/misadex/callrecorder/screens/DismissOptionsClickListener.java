/*
 * Button handler that dismisses its dialog and opens nothing else, unlike GoProUpgradeListener,
 * which follows the dismiss with the upgrade list.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class DismissOptionsClickListener implements DialogInterface.OnClickListener {
	final MCRFragment fragment;

	DismissOptionsClickListener(MCRFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Closes the go-pro dialog; car mode stays closed.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
