/*
 * Negative button of the delete dialog. It only dismisses the dialog and changes no records.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class DeleteCancelListener implements
	DialogInterface.OnClickListener {
	
	final FavoritesFragment fragment;
	
	DeleteCancelListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
