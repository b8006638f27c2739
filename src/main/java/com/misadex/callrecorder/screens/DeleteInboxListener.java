/*
 * Confirm button of the inbox delete-all dialog built by InboxFragment.showDeleteDialog. It
 * reaches the records through the shared DatabaseHelper for the fragment's context.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;

import java.io.File;

/**
 * Deletes every kind-1 record and its file, as the inbox's single delete does, then reloads.
 */
class DeleteInboxListener implements DialogInterface.OnClickListener {
	final InboxFragment fragment;

	DeleteInboxListener(InboxFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DatabaseHelper db = DatabaseHelper.getInstance(fragment.context);
		for (CallRecord record : db.getRecords(1)) {
			String filePath = record.getRecordingFile();
			// A null or empty path deletes no file.
			if (filePath != null && !filePath.equals(""))
				new File(filePath).delete();
		}
		// Rows are removed only after the loop, because the loop still needs each record's path;
		// the reload then starts from an empty kind-1 set.
		db.deleteAllRecords(1);
		fragment.loadRecords();
		dialog.dismiss();
	}
}
