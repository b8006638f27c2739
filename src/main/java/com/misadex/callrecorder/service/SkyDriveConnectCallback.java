/*
 * Finishes the OneDrive sign-in started by SkyDriveSyncService.connect. On a CONNECTED status it
 * caches the session and a new client on the application, then posts the folder request and starts
 * a load pass, the same steps onStartCommand takes when a client is already cached. Any other
 * status, or an auth error, shows the sky_error1 toast instead.
 */
package com.misadex.callrecorder.service;

import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;
import com.misadex.callrecorder.R;

class SkyDriveConnectCallback implements LiveAuthListener {

	final SkyDriveSyncService service;

	SkyDriveConnectCallback(SkyDriveSyncService service) {
		this.service = service;
	}

	@Override
	public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
		if (status == LiveStatus.CONNECTED) {
			service.app.setLiveConnectSession(session);
			service.app.setLiveConnectClient(new LiveConnectClient(session));
			// The service uploads through the same client, into its folder.
			service.liveClient = service.app.getLiveConnectClient();
			service.createMcrFolder();
			// On this path running is set only once sign-in has succeeded and the folder request
			// has been posted.
			service.running = true;
			new SkyDriveLoadTask(service).execute();
		} else {
			service.showError(service.getString(R.string.sky_error1));

		}
	}

	@Override
	public void onAuthError(LiveAuthException exception, Object userState) {
		// Shown as a refused connection is; no load starts.
		exception.printStackTrace();
		service.showError(service.getString(R.string.sky_error1));
	}

}
