/*
 * When result.b() is false the result is only logged. Otherwise licenseChecker.a() is called, then
 * a(...) with a pro-plus product id, 1023 and the settings screen twice.
 */
package com.misadex.callrecorder.screens;

import android.util.Log;

import com.a.b.a.a.i;
import com.a.b.a.a.k;
import com.misadex.callrecorder.RecorderApplication;

class ProPlusBillingListener implements i {
	final RecorderSettings settings;

	ProPlusBillingListener(RecorderSettings settings) {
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
			// Users who already hold the pro purchase get the proplusforpro id, and all others get
			// the plain proplus id.
			if (RecorderApplication.proPurchased) {
				RecorderSettings.licenseChecker.a(settings, "com.misadex.callrecorder.proplusforpro", 1023, settings);
			} else {
				RecorderSettings.licenseChecker.a(settings, "com.misadex.callrecorder.proplus", 1023, settings);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
}
