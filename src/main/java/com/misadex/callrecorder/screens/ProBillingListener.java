/*
 * When result.b() is false the result is only logged. Otherwise licenseChecker.a() is called, then
 * a(...) with the pro product id, 1024 and the settings screen twice.
 */
package com.misadex.callrecorder.screens;

import android.util.Log;

import com.a.b.a.a.i;
import com.a.b.a.a.k;

class ProBillingListener implements i {
	final RecorderSettings settings;

	ProBillingListener(RecorderSettings settings) {
		this.settings = settings;
	}
	@Override
	public void a(k result) {
		if (!result.b()) {
			Log.d(RecorderSettings.TAG, "Problem setting up In-app Billing: " + result);
			return;
		}
		// An IllegalStateException from either call is printed and ignored.
		try {
			RecorderSettings.licenseChecker.a();
			RecorderSettings.licenseChecker.a(settings, "com.misadex.callrecorder.pro", 1024, settings);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
