package com.misadex.callrecorder.service;

import com.b.a.ba;
import com.b.a.bc;
import com.b.a.bd;

/**
 * Both completion and error callbacks are empty, so outcomes are discarded.
 */
class SkyDriveFolderCallback implements bd {

	final SkyDriveSyncService service;

	SkyDriveFolderCallback(SkyDriveSyncService service) {
		this.service = service;
	}

	@Override
	public void a(ba operation) {
	}

	@Override
	public void a(bc status, ba operation) {
	}

}
