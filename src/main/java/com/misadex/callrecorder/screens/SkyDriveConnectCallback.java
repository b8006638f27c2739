package com.misadex.callrecorder.screens;

import android.util.Log;

import com.b.a.am;
import com.b.a.an;
import com.b.a.ao;
import com.b.a.ax;
import com.b.a.be;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.utils.ToastUtils;

/**
 * Finishes a SkyDrive sign-in started from the recording menu.
 */
class SkyDriveConnectCallback implements an {
	final SkyDriveLinkClickListener clickListener;
	
	private final RecorderApplication application;

	SkyDriveConnectCallback(SkyDriveLinkClickListener clickListener, RecorderApplication mainApplication) {
		this.clickListener = clickListener;
		application = mainApplication;
	}
	@Override
    public void a(am exception, Object userState) {
		Log.d("Hello", "WTF");
    }
	@Override
    public void a(be status, ax session, Object userState) {
	    // On connect, the session and a helper built from it are stored for later clicks, then the
	    // upload starts.
	    if (status == be.CONNECTED) {
			application.setLicenseHelper(session);
			application.setPurchaseHelper(new ao(session));
			
			clickListener.options.uploadInBackground();
			ToastUtils.show(clickListener.options, clickListener.options.getString(R.string.toast2) + " Skydrive");
		}
    }
}
