/*
 * Handles the result of an inventory query for MainActivity and turns owned products into unlock
 * flags. When result.c() is true it logs and stops. Otherwise it checks each product id with
 * inventory.a. For every match whose flag is not yet set, it sets the static flag on
 * RecorderApplication, commits the flag to the app preferences and restarts the activity.
 */
package com.misadex.callrecorder.screens;

import android.content.SharedPreferences;
import android.util.Log;

import com.a.b.a.a.j;
import com.a.b.a.a.k;
import com.a.b.a.a.l;
import com.misadex.callrecorder.RecorderApplication;

class InventoryQueryListener implements j {
    final MainActivity activity;

    InventoryQueryListener(final MainActivity activity) {
        this.activity = activity;
    }    

		@Override
		public void a(k result, l inventory) {
			Log.d(MainActivity.logTag, "Query inventory finished.");

			// Is it a failure?
			if (result.c()) {

				Log.d(MainActivity.logTag, "Failed to query inventory: " + result);

				return;
			}

			Log.d(MainActivity.logTag, "Query inventory was successful.");

			// Do we have the premium upgrade?
			if (!RecorderApplication.proPlusPurchased
					&& inventory.a("com.misadex.callrecorder.proplus")) {
				final SharedPreferences.Editor ed = RecorderApplication.getAppPreferences().edit();

				// The flag is set in memory and also committed to preferences, so it holds after
				// the restart and later launches.
				RecorderApplication.proPlusPurchased = true;
				ed.putBoolean(
						"MCR_ProPlus_Purchased",
						true);
				ed.commit();
				activity.restartActivity();
			}
			
			// Do we have the premium upgrade?
			if (!RecorderApplication.proPlusPurchased
					&& inventory.a("com.misadex.callrecorder.proplusforpro")) {
				final SharedPreferences.Editor ed = RecorderApplication.getAppPreferences().edit();

				RecorderApplication.proPlusPurchased = true;
				ed.putBoolean(
						"MCR_ProPlus_Purchased",
						true);
				ed.commit();
				activity.restartActivity();
			}

			// The pro and remove-ads checks do not depend on Pro Plus, so owning several of these
			// products runs several blocks in one pass, and each block calls restartActivity.
			if (!RecorderApplication.proPurchased
					&& inventory.a("com.misadex.callrecorder.pro")) {
				final SharedPreferences.Editor ed = RecorderApplication.getAppPreferences().edit();

				RecorderApplication.proPurchased = true;
				ed.putBoolean("MCR_Pro_Purchased",
						true);
				ed.commit();
				activity.restartActivity();
			}

			if (!RecorderApplication.noAdsPurchased
					&& inventory.a("com.misadex.callrecorder.removeads")) {
				final SharedPreferences.Editor ed = RecorderApplication.getAppPreferences().edit();

				RecorderApplication.noAdsPurchased = true;
				ed.putBoolean(
						"MCR_NoAds_Purchased", true);
				ed.commit();
				activity.restartActivity();
			}
		}
	}
