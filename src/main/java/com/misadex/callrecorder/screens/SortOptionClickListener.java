/*
 * Item-click listener for the sort dialog's choices; it holds the MCRFragment but does nothing on
 * a click, so the selection stays with the dialog.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class SortOptionClickListener implements DialogInterface.OnClickListener {
	final MCRFragment fragment;

	SortOptionClickListener(MCRFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The dialog's list keeps the checked entry itself. Nothing is stored until OK, where
	 * SortApplyClickListener reads it.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
