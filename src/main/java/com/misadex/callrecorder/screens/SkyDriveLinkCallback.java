/*
 * Reports a SkyDrive sign-in started from the settings screen. CONNECTED starts sync with the
 * session. Any other status, or an error, toasts a message, restores the plain checkbox title and
 * unchecks the box.
 */
package com.misadex.callrecorder.screens;

import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;
import com.misadex.callrecorder.R;

class SkyDriveLinkCallback implements LiveAuthListener {
	final RecorderSettings settings;

	SkyDriveLinkCallback(RecorderSettings settings) {
		this.settings = settings;
	}
	
	@Override
    public void onAuthError(LiveAuthException exception, Object userState) {
		settings.sdPref.setTitle(settings.getString(R.string.sync_sd));
		settings.showToast(exception.getMessage());
	    settings.sdPref.setChecked(false);
    }
	@Override
    public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
	    if (status == LiveStatus.CONNECTED) {
	    	// The logout suffix is added to the title only when a session exists, but
	    	// startSkyDriveSync runs with the session even when it is null.
	    	if (session != null) settings.sdPref.setTitle(settings.getString(R.string.sync_sd) +  " (" + settings.getString(R.string.logout) + ")");
	    	settings.startSkyDriveSync(session);
	    } else {
	    	// The status is appended to the sky_error2 text, giving for example "...
	    	// NOT_CONNECTED.".
	    	settings.showToast(settings.getString(R.string.sky_error2)+ " " + status + ".");
	    	settings.sdPref.setTitle(settings.getString(R.string.sync_sd));
	    	settings.sdPref.setChecked(false);
	    }
    }
}
