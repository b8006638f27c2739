/*
 * Processes a single purchase response in the background. It first makes sure the stored account
 * matches the purchasing user, then records the bought SKU both in MCR_Prefs and in the static
 * flags of RecorderApplication. On the UI thread it restarts the owning screen only when the
 * purchase succeeded and turned a flag from false to true. grantedEntitlement carries that
 * decision from doInBackground to onPostExecute, so each instance runs once, as AsyncTask allows.
 */
package com.misadex.callrecorder.b;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.screens.MainActivity;

class PurchaseTask extends AsyncTask {
	final PurchaseObserver observer;

	PurchaseTask(PurchaseObserver observer) {
		this.observer = observer;
	}
	
	/**
	 * Set only in doInBackground, when a static flag changes from false to true, and read in
	 * onPostExecute.
	 */
	private boolean grantedEntitlement = false;

	protected Boolean doInBackground(Object... response) {

		PurchaseResponse resp = (PurchaseResponse) response[0];

		// When the response's user ID differs from the stored account, the ID replaces it and a
		// purchase updates request from the saved offset is sent, so that account's purchases are
		// synced as well.
		if (!resp.getUserId().equals(
				observer.fromSettings ? observer.settings.getAuthAccount()
						: observer.mainActivity.getAuthAccount())) {
			if (observer.fromSettings)
				observer.settings.setAuthAccount(resp.getUserId());
			else
				observer.mainActivity.setUserId(resp.getUserId());
			if (observer.fromSettings)
				PurchasingManager
						.initiatePurchaseUpdatesRequest(Offset
								.fromString(observer.settings
										.getSharedPreferences(
												"MCR_Prefs",
												MainActivity.MODE_PRIVATE)
										.getString(
												"mcr_offset",
												Offset.BEGINNING.toString())));
			else
				PurchasingManager
						.initiatePurchaseUpdatesRequest(Offset
								.fromString(observer.mainActivity
										.getSharedPreferences(
												"MCR_Prefs",
												MainActivity.MODE_PRIVATE)
										.getString(
												"mcr_offset",
												Offset.BEGINNING.toString())));
		}

		// One editor serves every branch; it is committed only in the SUCCESSFUL and
		// ALREADY_ENTITLED branches.
		SharedPreferences.Editor prefs = observer.editPrefs();

		Boolean result = false;
		switch (resp.getPurchaseRequestStatus()) {

		case SUCCESSFUL:
			Receipt receipt = resp.getReceipt();
			switch (receipt.getItemType()) {
			// Only ENTITLED receipts set anything; for other item types the commit and the log
			// still run but nothing changes.
			case ENTITLED:
				prefs.putBoolean(observer.skuToPrefKey(receipt.getSku()), true);
				// Each static flag is checked before it is set, so a restart happens only the
				// first time a SKU is unlocked in this process. For example, buying pro while
				// proPurchased is already true writes the preference but causes no restart.
				if (receipt.getSku().equals("com.misadex.callrecorder.pro")) {
					if (!RecorderApplication.proPurchased) {
						grantedEntitlement = true;
						RecorderApplication.proPurchased = true;
					}
				} else if (receipt.getSku().equals(
						"com.misadex.callrecorder.proplus")) {
					if (!RecorderApplication.proPlusPurchased) {
						grantedEntitlement = true;
						RecorderApplication.proPlusPurchased = true;
					}
				} else if (receipt.getSku().equals(
						"com.misadex.callrecorder.proplusforpro")) {
					if (!RecorderApplication.proPlusPurchased) {
						grantedEntitlement = true;
						RecorderApplication.proPlusPurchased = true;
					}
				} else if (receipt.getSku().equals("com.misadex.callrecorder.removeads")) {
					if (!RecorderApplication.noAdsPurchased) {
						grantedEntitlement = true;
						RecorderApplication.noAdsPurchased = true;
					}
				}
				break;
			}
			prefs.commit();
			observer.logReceipt(resp.getReceipt());
			result = true;
			break;
		// The pending maps are looked up here only to log which request failed; nothing is
		// written.
		case FAILED:
			if (observer.fromSettings)
				Log.v(PurchaseObserver.TAG,
						"Failed purchase for request"
								+ observer.settings.pendingSettings.get(resp
										.getRequestId()));
			else
				Log.v(PurchaseObserver.TAG,
						"Failed purchase for request"
								+ observer.mainActivity.pendingPurchases
										.get(resp.getRequestId()));
			result = false;
			break;
		case INVALID_SKU:
			if (observer.fromSettings)
				Log.v(PurchaseObserver.TAG,
						"Invalid Sku for request "
								+ observer.settings.pendingSettings.get(resp
										.getRequestId()));
			else
				Log.v(PurchaseObserver.TAG,
						"Invalid Sku for request "
								+ observer.mainActivity.pendingPurchases
										.get(resp.getRequestId()));
			result = false;
			break;
		// Here the preference key comes from the screen's pending map under the request ID rather
		// than from skuToPrefKey. No static flag changes, so grantedEntitlement stays false and no
		// restart follows.
		case ALREADY_ENTITLED:
			if (observer.fromSettings) {
				String purchaseRequestId = resp.getRequestId();
				prefs.putBoolean(
						observer.settings.pendingSettings.get(purchaseRequestId),
						true);
				prefs.commit();
			} else {
				String purchaseRequestId = resp.getRequestId();
				prefs.putBoolean(
						observer.mainActivity.pendingPurchases
								.get(purchaseRequestId), true);
				prefs.commit();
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
		// A restart needs both a true result and a newly granted entitlement; FAILED and
		// INVALID_SKU always return false.
		if (b && grantedEntitlement) {
			if (observer.fromSettings)
				observer.settings.restartActivity();
			else
				observer.mainActivity.restartActivity();
			
		}
		
	}
};
