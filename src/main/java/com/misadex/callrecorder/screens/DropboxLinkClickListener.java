/*
 * Handles the Dropbox choice in the upload dialog. It creates the application's Dropbox account
 * manager on first use and caches it. Then it uploads when an account is already linked, or starts
 * account linking from the menu screen, and closes the dialog after either.
 */
package com.misadex.callrecorder.screens;

import android.app.AlertDialog;
import android.view.View;

import com.dropbox.sync.android.DbxAccountManager;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.config.Constants;

class DropboxLinkClickListener implements View.OnClickListener {
	final RecordingMenuOptions options;

	private final AlertDialog dialog;

	DropboxLinkClickListener(RecordingMenuOptions options, AlertDialog alertDialog) {
		this.options = options;
		dialog = alertDialog;
	}
	@Override
	public void onClick(View view) {
		try {
    		RecorderApplication application = (RecorderApplication)options.getApplication();
    		if (application.getDropboxAccountManager() == null) {
		        // If building the manager throws, the cache is reset to null so a later click
		        // tries again, and the method returns after closing the dialog.
		        try {
		        	DbxAccountManager mDbxAcctMgr = DbxAccountManager.getInstance(options.getApplicationContext(), Constants.dropboxAppKey, Constants.dropboxAppSecret);
		        	application.setDropboxAccountManager(mDbxAcctMgr);
		        } catch (Exception e) {
		        	e.printStackTrace();
		        	
		        	application.setDropboxAccountManager(null);
			    	dialog.dismiss();
		        	return;
		        }
		    }
    		
    		DbxAccountManager accountManager = application.getDropboxAccountManager();
    		if (accountManager.hasLinkedAccount()) {
    			options.uploadToDropbox();
    		} else {
    			accountManager.startLink(options, 0);
    		}
    		dialog.dismiss();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
}
