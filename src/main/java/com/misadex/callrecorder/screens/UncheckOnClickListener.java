/*
 * Closes the dialog, then unchecks the settings checkbox picked by the stored position, so that
 * service shows as off. Any other position only closes the dialog.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class UncheckOnClickListener implements DialogInterface.OnClickListener {
	private final int position;
	final RecorderSettings settings;
	
	UncheckOnClickListener(RecorderSettings settings, int pos) {
		this.settings = settings;
		position = pos;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		// 0 = Dropbox, 1 = Google Drive, 2 = SkyDrive
		if (position == 2) {
			settings.sdPref.setChecked(false);
		} else if (position == 0) {
			settings.dropboxPref.setChecked(false);
		} else if (position == 1) {
			settings.gdrivePref.setChecked(false);
		}
	}
}
