/*
 * Handles Live auth outcomes for the settings screen's SkyDrive checkbox. An error is toasted and
 * the box set back to checked, so sync still shows as on. An UNKNOWN status is the only one that
 * changes anything further.
 */
package com.misadex.callrecorder.screens;

import android.content.Intent;

import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.service.SkyDriveSyncService;

class SkyDriveAuthCallback implements LiveAuthListener {
	final RecorderSettings settings;

	SkyDriveAuthCallback(RecorderSettings settings) {
		this.settings = settings;
	}
	
	@Override
    public void onAuthError(LiveAuthException exception, Object userState) {
		settings.showToast(exception.getMessage());
	    settings.sdPref.setChecked(true);
    }
	@Override
    public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
	    // Only the UNKNOWN status acts: the session is stored, the client cleared, the
	    // checkbox reset and the sync service stopped.
	    if (status == LiveStatus.UNKNOWN) {
	    	// Clearing the stored connect client means the next SkyDrive upload from the recording
	    	// menu signs in again, since that click only skips sign-in when a client is present.
	    	settings.app.setLiveConnectSession(session);
			settings.app.setLiveConnectClient(null);
			
			settings.sdPref.setTitle(settings.getString(R.string.sync_sd));
			settings.sdPref.setChecked(false);
			
			// The stop intent targets SkyDriveSyncService, so background sync ends with the
			// checkbox unchecked.
			Intent filesIntent = new Intent(settings, SkyDriveSyncService.class);
			filesIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			settings.stopService(filesIntent);
		}
    }
}
