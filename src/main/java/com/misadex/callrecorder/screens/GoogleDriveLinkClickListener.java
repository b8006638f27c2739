/*
 * Without a cached Drive service, an OAuth2 credential for the full Drive scope is built and
 * stored on the menu screen. The account picker is then launched with request code 1, so the
 * chosen account comes back to the menu screen's activity result, not here.
 */
package com.misadex.callrecorder.screens;

import android.app.AlertDialog;
import android.view.View;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.misadex.callrecorder.RecorderApplication;

import java.util.ArrayList;

/**
 * Uploads to Google Drive, or first requests account access when the application holds no Drive
 * client.
 */
class GoogleDriveLinkClickListener implements View.OnClickListener {
	final RecordingMenuOptions options;

	private final AlertDialog dialog;

	GoogleDriveLinkClickListener(RecordingMenuOptions options, AlertDialog alertDialog) {
		this.options = options;
		dialog = alertDialog;
	}
	@Override
	public void onClick(View view) {
		RecorderApplication application = (RecorderApplication)options.getApplication();
		if (application.getDriveService() == null) {
			ArrayList<String> scopes = new ArrayList<String>();
			scopes.add("https://www.googleapis.com/auth/drive");
			// The credential lives on the screen because the result handler there needs it once
			// the user has picked an account.
			options.accountCredential = GoogleAccountCredential.usingOAuth2(options, scopes);
    		options.startActivityForResult(options.accountCredential.newChooseAccountIntent(), 1);
    	} else {
    		options.uploadToGoogleDrive();
    	}
    	// The dialog closes in both branches, before the account choice or upload finishes.
    	dialog.dismiss();
	}
}
