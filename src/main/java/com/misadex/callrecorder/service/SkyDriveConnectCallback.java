package com.misadex.callrecorder.service;

import com.b.a.am;
import com.b.a.an;
import com.b.a.ao;
import com.b.a.ax;
import com.b.a.be;
import com.misadex.callrecorder.R;

class SkyDriveConnectCallback implements an {

	final SkyDriveSyncService service;

	SkyDriveConnectCallback(SkyDriveSyncService service) {
		this.service = service;
	}

	@Override
	public void a(be status, ax session, Object userState) {
		if (status == be.CONNECTED) {
			// Storing the client on the application makes later starts skip connect() and load
			// directly.
			service.app.setLicenseHelper(session);
			service.app.setPurchaseHelper(new ao(session));
			new SkyDriveLoadTask(service).execute();
		} else {
			// Any status other than CONNECTED shows the sky_error1 toast and loads nothing.
			service.showError(service.getString(R.string.sky_error1));

		}
	}

	@Override
	public void a(am exception, Object userState) {
		// Exceptions are only logged; no load starts.
		exception.printStackTrace();
	}

}
