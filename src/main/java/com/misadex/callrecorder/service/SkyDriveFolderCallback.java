/*
 * Listener for the folder request posted by createMcrFolder; both callbacks are empty, so neither
 * success nor error changes any state or reaches the user.
 */
package com.misadex.callrecorder.service;

import com.microsoft.live.LiveOperation;
import com.microsoft.live.LiveOperationException;
import com.microsoft.live.LiveOperationListener;

class SkyDriveFolderCallback implements LiveOperationListener {

	final SkyDriveSyncService service;

	SkyDriveFolderCallback(SkyDriveSyncService service) {
		this.service = service;
	}

	@Override
	public void onComplete(LiveOperation operation) {
	}

	@Override
	public void onError(LiveOperationException exception, LiveOperation operation) {
	}

}
