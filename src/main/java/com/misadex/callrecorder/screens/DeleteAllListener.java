/*
 * Positive button of the delete dialog. It asks the database helper to delete all records of list
 * 2, reloads the favorites list and closes the dialog.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

import com.misadex.callrecorder.data.DatabaseHelper;

class DeleteAllListener implements DialogInterface.OnClickListener {
	final FavoritesFragment fragment;
	
	DeleteAllListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DatabaseHelper db = DatabaseHelper.getInstance(fragment.context);
		db.deleteAllRecords(2);
		fragment.loadRecords();
		dialog.dismiss();
	}
}
