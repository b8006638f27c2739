/*
 * Receives the Amazon in-app purchasing callbacks for either the main screen or the settings
 * screen. Each callback only logs and then hands its response to a matching AsyncTask. The flow
 * runs from onSdkAvailable, which asks for the user ID, to GetUserIdTask, which stores it and
 * requests purchase updates. PurchaseUpdatesTask and PurchaseTask then write the purchase flags
 * and the updates offset to MCR_Prefs. The tasks reach back through the package-private fields to
 * know which screen to update, and they share one preference file through skuToPrefKey and
 * editPrefs.
 */
package com.misadex.callrecorder.b;

import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.misadex.callrecorder.screens.MainActivity;
import com.misadex.callrecorder.screens.RecorderSettings;

public class PurchaseObserver extends BasePurchasingObserver {
	/**
	 * Log tag shared by the observer and all of its tasks.
	 */
	static final String TAG = PurchaseObserver.class.getName();

	MainActivity mainActivity = null;
	RecorderSettings settings = null;
	/**
	 * Set once by the constructor, and the field stays null for the screen that was not passed in.
	 * Every task branches on this flag to pick between settings and mainActivity.
	 */
	boolean fromSettings = false;

	public PurchaseObserver(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;
	}

	public PurchaseObserver(RecorderSettings settings) {
		super(settings);
		this.settings = settings;
		this.fromSettings = true;
	}

	/**
	 * Maps a SKU to the preference key that stores whether it was purchased.
	 * Returns an empty string for unknown SKUs.
	 */
	String skuToPrefKey(String sku) {
		String result = "";
		// The proplus and proplusforpro SKUs share one key, so either purchase sets the same flag;
		// SKUs are compared exactly, case included.
		if (sku.equals("com.misadex.callrecorder.pro"))
			result = "MCR_Pro_Purchased_Amazon";
		else if (sku.equals("com.misadex.callrecorder.proplus"))
			result = "MCR_ProPlus_Purchased_Amazon";
		else if (sku.equals("com.misadex.callrecorder.proplusforpro"))
			result = "MCR_ProPlus_Purchased_Amazon";
		else if (sku.equals("com.misadex.callrecorder.removeads"))
			result = "MCR_NoAds_Purchased_Amazon";
		return result;
	}

	void logReceipt(Receipt receipt) {
		Log.v(TAG, String.format("Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s",
				receipt.getItemType(), receipt.getSku(),
				receipt.getSubscriptionPeriod()));
	}

	// The purchase keys and the offset go to MCR_Prefs, where the next start reads the purchases
	private SharedPreferences getPrefs() {
		// Both branches open the same file in MODE_PRIVATE; only the Context used to open it
		// differs.
		return fromSettings ? settings
				.getSharedPreferences(
						"MCR_Prefs",
						MainActivity.MODE_PRIVATE) : mainActivity
				.getSharedPreferences("MCR_Prefs",
						MainActivity.MODE_PRIVATE);
	}

	/**
	 * Nothing is written until the caller commits the editor this returns.
	 */
	final SharedPreferences.Editor editPrefs() {
		return getPrefs().edit();
	}

	/**
	 * Saves the user ID returned from an onGetUserIdResponse() call and, if
	 * the request was successful, requests the purchase updates. If the call
	 * was not successful, this is only logged.
	 * 
	 * @param response
	 *            The response object that came by way of the
	 *            onGetUserIdResponse method call.
	 */
	@Override
	public void onGetUserIdResponse(GetUserIdResponse response) {
		Log.v(TAG, "onGetUserIdResponse recieved: Response -" + response);
		Log.v(TAG, "RequestId:" + response.getRequestId());
		Log.v(TAG, "IdRequestStatus:" + response.getUserIdRequestStatus());

		// The response is processed in an AsyncTask so its work runs on a background thread, and
		// the follow-up request is made from that task's onPostExecute.
		new GetUserIdTask(this).execute(response);
	}

	/**
	 * Iterates over the item data, logging everything useful. If the request
	 * returned a SUCCESSFUL_WITH_UNAVAILABLE_SKUS item data request status,
	 * logs the unavailable SKUs.
	 * 
	 * @param response
	 *            The response object that came by way of the
	 *            onItemDataResponse() method call.
	 */
	@Override
	public void onItemDataResponse(ItemDataResponse response) {
		Log.v(TAG, "onItemDataResponse recieved");
		Log.v(TAG, "ItemDataRequestStatus" + response.getItemDataRequestStatus());
		Log.v(TAG, "ItemDataRequestId" + response.getRequestId());

		new ItemDataTask(this).execute(response);
	}

	/**
	 * Records that the purchase was completed and restarts the activity if a
	 * new entitlement was granted.
	 * 
	 * @param response
	 *            The response object that came by way of the
	 *            onPurchaseResponse method call.
	 */
	@Override
	public void onPurchaseResponse(PurchaseResponse response) {
		Log.v(TAG, "onPurchaseResponse recieved");
		Log.v(TAG, "PurchaseRequestStatus:" + response.getPurchaseRequestStatus());

		// PurchaseTask also compares the response's user ID with the stored account before
		// recording anything.
		new PurchaseTask(this).execute(response);
	}

	/**
	 * Records the purchased and revoked items and restarts the activity if a
	 * new entitlement was granted.
	 * 
	 * @param response
	 *            The response object that came by way of the
	 *            onPurchaseUpdatesResponse method call.
	 */
	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
		Log.v(TAG, "onPurchaseUpdatesRecived recieved: Response -" + response);
		Log.v(TAG, "PurchaseUpdatesRequestStatus:" + response.getPurchaseUpdatesRequestStatus());
		Log.v(TAG, "RequestID:" + response.getRequestId());

		// The task itself requests the next page when the response reports that more remain.
		new PurchaseUpdatesTask(this).execute(response);
	}

	@Override
	public void onSdkAvailable(boolean isSandboxMode) {
		Log.v(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);
		// Starts the chain: the answer arrives in onGetUserIdResponse, which leads to the purchase
		// updates request.
		PurchasingManager.initiateGetUserIdRequest();
	}
}
