/*
 * Handles a user-ID response off the main thread: on success it stores the ID on whichever screen
 * created the PurchaseObserver. Then, back on the UI thread, it asks the purchasing SDK for
 * purchase updates, starting from the offset saved in MCR_Prefs. Those updates arrive later
 * through PurchaseObserver.onPurchaseUpdatesResponse, so this task links the user-ID request to
 * the purchase sync.
 */
package com.misadex.callrecorder.b;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.GetUserIdResponse.GetUserIdRequestStatus;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.misadex.callrecorder.screens.MainActivity;

class GetUserIdTask extends AsyncTask {
	final PurchaseObserver observer;

	GetUserIdTask(PurchaseObserver observer) {
		this.observer = observer;
	}
	
	/**
	 * Expects exactly one argument, the GetUserIdResponse passed by onGetUserIdResponse; the
	 * Boolean it returns tells onPostExecute whether to go on with the updates request.
	 */
	protected Boolean doInBackground(Object... response) {
		GetUserIdResponse resp = (GetUserIdResponse) response[0];
		Boolean result = false;

		if (resp.getUserIdRequestStatus() == 
				GetUserIdRequestStatus.SUCCESSFUL) {
			String userId = resp.getUserId();
			// Each PurchaseObserver constructor sets only one of settings and mainActivity, and
			// fromSettings says which one.
			if (observer.fromSettings)
				observer.settings.setAuthAccount(userId);
			else
				observer.mainActivity.setUserId(userId);
			result = true;

		} else {
			Log.v(PurchaseObserver.TAG,
					"onGetUserIdResponse: Unable to get user ID.");
		}

		return result;
	}
	
	protected void onPostExecute(Object result) {
		Boolean b = (Boolean) result;
		
		super.onPostExecute(result);
		// If no offset has been saved yet, Offset.BEGINNING is used, so the first sync starts from
		// the beginning.
		if (b) {
			if (observer.fromSettings)
				PurchasingManager
						.initiatePurchaseUpdatesRequest(Offset
								.fromString(observer.settings
										.getApplicationContext()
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
										.getApplicationContext()
										.getSharedPreferences(
												"MCR_Prefs",
												MainActivity.MODE_PRIVATE)
										.getString(
												"mcr_offset",
												Offset.BEGINNING.toString())));
		}
	}
}
