package com.misadex.callrecorder.screens;

import android.content.Intent;

import com.b.a.am;
import com.b.a.an;
import com.b.a.ao;
import com.b.a.ax;
import com.b.a.be;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.service.SkyDriveSyncService;

/**
 * Callback for a SkyDrive session request made from the settings screen.
 */
class SkyDriveAuthCallback implements an {
	final RecorderSettings settings;

	SkyDriveAuthCallback(RecorderSettings settings) {
		this.settings = settings;
	}
	
	@Override
    public void a(am exception, Object userState) {
		settings.showToast(exception.getMessage());
	    settings.sdPref.setChecked(true);
    }
	@Override
    public void a(be status, ax session, Object userState) {
	    // Only the UNKNOWN status acts: the session is stored, the second helper cleared, the
	    // checkbox reset and the sync service stopped.
	    if (status == be.UNKNOWN) {
	    	settings.app.setLicenseHelper(session);
			settings.app.setPurchaseHelper((ao)null);
			
			settings.sdPref.setTitle(settings.getString(R.string.sync_sd));
			settings.sdPref.setChecked(false);
			
			Intent filesIntent = new Intent(settings, SkyDriveSyncService.class);
			filesIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			settings.stopService(filesIntent);
		}
    }
}
