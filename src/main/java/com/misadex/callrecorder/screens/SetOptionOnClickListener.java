/*
 * Forwards the stored Boolean to one of the settings screen's toggles, picked by the stored
 * position: 0 calls toggleDropbox, 1 toggleGoogleDrive and 2 toggleSdAccount. Any other position
 * does nothing.
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class SetOptionOnClickListener implements DialogInterface.OnClickListener {
	private final int position;
	final RecorderSettings settings;
	private final boolean newValueBoolean;

	SetOptionOnClickListener(RecorderSettings settings, int pos, boolean newValue) {
		this.settings = settings;
		position = pos;
		newValueBoolean = newValue;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (position == 2) {
			settings.toggleSdAccount(newValueBoolean);
		} else if (position == 0) {
			settings.toggleDropbox(newValueBoolean);
		} else if (position == 1) {
			settings.toggleGoogleDrive(newValueBoolean);
		}
	}
}
