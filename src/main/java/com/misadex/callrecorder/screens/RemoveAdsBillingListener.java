/*
 * When result.b() is false the result is only logged. Otherwise licenseChecker.a() is called, then
 * a(...) with the remove-ads product id, 1025 and the settings screen twice.
 */
package com.misadex.callrecorder.screens;

import android.util.Log;

import com.a.b.a.a.i;
import com.a.b.a.a.k;

class RemoveAdsBillingListener implements i {
	final RecorderSettings settings;

	RemoveAdsBillingListener(RecorderSettings settings) {
		this.settings = settings;
	}
	@Override
	public void a(k result) {
		if (!result.b()) {
			Log.d(RecorderSettings.TAG, "Problem setting up In-app Billing: " + result);
			return;
		}
		try {
			RecorderSettings.licenseChecker.a();
			RecorderSettings.licenseChecker.a(settings, "com.misadex.callrecorder.removeads", 1025, settings);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
