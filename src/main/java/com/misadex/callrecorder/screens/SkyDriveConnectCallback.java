/*
 * Finishes a sign-in started from the recording menu's SkyDrive upload choice. A CONNECTED result
 * stores the session and a new client on the application, then uploads and toasts. An error shows
 * only the sky_error1 toast on the menu screen.
 */
package com.misadex.callrecorder.screens;

import android.util.Log;

import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.utils.ToastUtils;

class SkyDriveConnectCallback implements LiveAuthListener {
	final SkyDriveLinkClickListener clickListener;
	
	private final RecorderApplication application;

	SkyDriveConnectCallback(SkyDriveLinkClickListener clickListener, RecorderApplication mainApplication) {
		this.clickListener = clickListener;
		application = mainApplication;
	}
	@Override
    public void onAuthError(LiveAuthException exception, Object userState) {
		// The debug log is written before the error toast.
		Log.d("Hello", "WTF");
		ToastUtils.showError(clickListener.options, clickListener.options.getString(R.string.sky_error1));
    }
	@Override
    public void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState) {
	    // On connect, the session and a client built from it are stored for later clicks, then the
	    // upload starts.
	    if (status == LiveStatus.CONNECTED) {
			application.setLiveConnectSession(session);
			application.setLiveConnectClient(new LiveConnectClient(session));
			
			clickListener.options.uploadToSkyDrive();
			// The toast joins the toast2 text with " Skydrive", the same message shown when a
			// click uploads straight away with a stored client.
			ToastUtils.show(clickListener.options, clickListener.options.getString(R.string.toast2) + " Skydrive");
		}
    }
}
