/*
 * Applies one page of purchase updates in the background. Revoked SKUs clear their flags, entitled
 * receipts set them in MCR_Prefs and in RecorderApplication, and the returned offset is saved so
 * the next sync resumes from it. When more pages remain, the task requests the next one itself, so
 * a long history arrives as a chain of tasks. If a new entitlement was granted, the owning screen
 * is restarted afterwards.
 */
package com.misadex.callrecorder.b;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.misadex.callrecorder.RecorderApplication;

class PurchaseUpdatesTask extends AsyncTask {
	final PurchaseObserver observer;

	PurchaseUpdatesTask(PurchaseObserver observer) {
		this.observer = observer;
	}

	private boolean grantedEntitlement = false;
	
	protected Boolean doInBackground(Object... response) {
		PurchaseUpdatesResponse resp = (PurchaseUpdatesResponse) response[0];
		SharedPreferences.Editor prefs = observer.editPrefs();

		// A response for a user other than the stored account is dropped whole, before anything is
		// written.
		if (!resp.getUserId().equals(
				observer.fromSettings ? observer.settings.getAuthAccount()
						: observer.mainActivity.getAuthAccount())) {
			return false;

		}

		// Revocations are applied whatever the request status is, and they change only the
		// preferences, not the static flags of RecorderApplication.
		for (String s : resp.getRevokedSkus()) {
			Log.v(PurchaseObserver.TAG, "Revoked Sku:" + s);
			prefs.putBoolean(observer.skuToPrefKey(s), false);
			prefs.commit();
		}

		Boolean result = false;
		switch (resp.getPurchaseUpdatesRequestStatus()) {
		case FAILED:
			break;
		case SUCCESSFUL:
			for (Receipt r : resp.getReceipts()) {
				String sku = r.getSku();
				String pref = observer.skuToPrefKey(sku);
				Log.d(PurchaseObserver.TAG, "SKU: " + sku);
				switch (r.getItemType()) {
				case ENTITLED:
					prefs.putBoolean(pref, true);
					prefs.commit();
					
					if (sku.equals("com.misadex.callrecorder.pro")) {
						if (!RecorderApplication.proPurchased) {
							grantedEntitlement = true;
							RecorderApplication.proPurchased = true;
						}
					} else if (sku.equals("com.misadex.callrecorder.removeads")) {
						if (!RecorderApplication.noAdsPurchased) {
							grantedEntitlement = true;
							RecorderApplication.noAdsPurchased = true;
						}
					} else if (sku.equals("com.misadex.callrecorder.proplus")) {
						if (!RecorderApplication.proPlusPurchased) {
							grantedEntitlement = true;
							RecorderApplication.proPlusPurchased = true;
						}					
					} else if (sku.equals("com.misadex.callrecorder.proplusforpro")) {
						if (!RecorderApplication.proPlusPurchased) {
							grantedEntitlement = true;
							RecorderApplication.proPlusPurchased = true;
						}					
					}
					break;
				}
				observer.logReceipt(r);
			}
			// Saving the offset lets GetUserIdTask and PurchaseTask resume from here rather than
			// from Offset.BEGINNING on later syncs.
			Offset o = resp.getOffset();
			prefs.putString("mcr_offset", o.toString());
			prefs.commit();
			// Each further page comes back as a new response handled by a new task with its own
			// grantedEntitlement, so a restart depends only on that page's receipts.
			if (resp.isMore()) {
				Log.v(PurchaseObserver.TAG,
						"Initiating Another Purchase Updates with offset: "
								+ o.toString());
				PurchasingManager.initiatePurchaseUpdatesRequest(o);
			}
			result = true;
			break;
		default:
			break;
		}

		return result;
	}

	protected void onPostExecute(Object result) {
		Boolean b = (Boolean) result;

		super.onPostExecute(b);
		if (b && grantedEntitlement) {
			if (observer.fromSettings)
				observer.settings.restartActivity();
			else
				observer.mainActivity.restartActivity();
			
		}
	}
};
