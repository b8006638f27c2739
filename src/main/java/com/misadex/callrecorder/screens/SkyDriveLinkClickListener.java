package com.misadex.callrecorder.screens;

import android.app.AlertDialog;
import android.view.View;

import com.microsoft.live.LiveAuthClient;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.config.ShareConfig;
import com.misadex.callrecorder.utils.ToastUtils;

import java.util.Arrays;

/**
 * Uploads the recording to SkyDrive, signing in first when the application holds no connect
 * client.
 */
class SkyDriveLinkClickListener implements View.OnClickListener {
	final RecordingMenuOptions options;
	
	private final AlertDialog dialog;

	SkyDriveLinkClickListener(RecordingMenuOptions options, AlertDialog alertDialog) {
		this.options = options;
		dialog = alertDialog;
	}
	@Override
	public void onClick(View view) {
    	RecorderApplication mainApplication = (RecorderApplication)options.getApplication();
    	LiveAuthClient skyDriveClient = mainApplication.getLiveAuthClient();
        // The client is created once and kept on the application for later clicks.
        if(skyDriveClient == null) {
        	skyDriveClient = new LiveAuthClient(mainApplication, "YOUR_LIVE_CLIENT_ID");
        	mainApplication.setLiveAuthClient(skyDriveClient);
        }
        
        // The connect callback stores a connect client, so its presence skips sign-in and uploads
        // at once.
        if (mainApplication.getLiveConnectClient() != null) {
        	options.uploadToSkyDrive();
        	ToastUtils.show(options, options.getString(R.string.toast2) + " Skydrive");
        } else {
	        Iterable<String> scopes = Arrays.asList(ShareConfig.scopes);
	        skyDriveClient.login(options, scopes, new SkyDriveConnectCallback(this, mainApplication));
        }
        // The dialog closes right away; after a sign-in, the upload continues in the callback.
        dialog.dismiss();
	}
}
