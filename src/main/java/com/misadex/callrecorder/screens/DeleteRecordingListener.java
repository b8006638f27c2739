/*
 * Carries out a confirmed delete of the recording held by the menu screen: a favorite loses only
 * its database entry, others lose both entries and the audio file, and then the dialog and the
 * screen close.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

import com.misadex.callrecorder.data.DatabaseHelper;

import java.io.File;

class DeleteRecordingListener implements DialogInterface.OnClickListener {
	final RecordingMenuOptions options;

	DeleteRecordingListener(RecordingMenuOptions options) {
		this.options = options;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// With no recording, or a null or empty file path, nothing is removed, but the dialog and
		// screen still close.
		if (options.recording != null) {
			String filePath = options.recording.getRecordingFile();
			if ((filePath != null) && (!filePath.equals(""))) {
				if (options.isFavorite) {
					// Only the database entry goes; the file itself is kept
					DatabaseHelper databaseHelper = DatabaseHelper.getInstance(options);
					databaseHelper.deleteRecord(options.recording, 2);
				} else {
					DatabaseHelper databaseHelper = DatabaseHelper.getInstance(options);
					// Both deleteRecord calls share one try, so if the first throws the second is
					// skipped, while the file below is deleted either way.
					try {
						databaseHelper.deleteRecord(options.recording, 1);
						databaseHelper.deleteRecord(options.recording, 2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					File recordingFile = new File(filePath);
					recordingFile.delete();
				}
			}
		}
		dialog.dismiss();
		options.finish();
	}
}
