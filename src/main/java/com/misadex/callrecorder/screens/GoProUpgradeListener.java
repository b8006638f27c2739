/*
 * Upgrade button of the go-pro dialog. It dismisses the dialog before calling
 * showUpgradeListDialog, so only one of the two dialogs stays open.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class GoProUpgradeListener implements DialogInterface.OnClickListener {
	final MCRFragment fragment;

	GoProUpgradeListener(MCRFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The go-pro dialog's upgrade: closes it and shows the upgrade list.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fragment.showUpgradeListDialog();
	}
}
