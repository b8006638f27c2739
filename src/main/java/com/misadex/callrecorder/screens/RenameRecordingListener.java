/*
 * Hands the text typed in the rename dialog to the menu screen's renameRecording exactly as
 * entered, even when empty, then closes the dialog.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;
import android.widget.EditText;

class RenameRecordingListener implements DialogInterface.OnClickListener {
	private final EditText nameInput;
	final RecordingMenuOptions options;

	RenameRecordingListener(RecordingMenuOptions options, EditText nameInput) {
		this.options = options;
		this.nameInput = nameInput;
	}
	@Override
	public void onClick(DialogInterface dialog, int id) {
		String newName = nameInput.getText().toString();
		options.renameRecording(newName);
		dialog.dismiss();
	}
}
