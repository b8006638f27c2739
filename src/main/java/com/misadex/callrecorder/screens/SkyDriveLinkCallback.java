package com.misadex.callrecorder.screens;

import com.b.a.am;
import com.b.a.an;
import com.b.a.ax;
import com.b.a.be;
import com.misadex.callrecorder.R;

/**
 * Callback for linking SkyDrive from settings; an error or any status other than connected leaves
 * the option unchecked with its plain title.
 */
class SkyDriveLinkCallback implements an {
	final RecorderSettings settings;

	SkyDriveLinkCallback(RecorderSettings settings) {
		this.settings = settings;
	}
	
	@Override
    public void a(am exception, Object userState) {
		settings.sdPref.setTitle(settings.getString(R.string.sync_sd));
		settings.showToast(exception.getMessage());
	    settings.sdPref.setChecked(false);
    }
	@Override
    public void a(be status, ax session, Object userState) {
	    if (status == be.CONNECTED) {
	    	// The logout suffix is added only when a session came back; sync starts either way.
	    	if (session != null) settings.sdPref.setTitle(settings.getString(R.string.sync_sd) +  " (" + settings.getString(R.string.logout) + ")");
	    	settings.startSkyDriveSync(session);
	    } else {
	    	settings.showToast(settings.getString(R.string.sky_error2)+ " " + status + ".");
	    	settings.sdPref.setTitle(settings.getString(R.string.sync_sd));
	    	settings.sdPref.setChecked(false);
	    }
    }
}
