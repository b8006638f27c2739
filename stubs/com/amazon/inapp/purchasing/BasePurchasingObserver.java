/*
 * Stand-in for Amazon In-App Purchasing's BasePurchasingObserver: the callbacks PurchasingManager
 * delivers on the main thread; each does nothing until overridden.
 */
package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver {
	protected final Context context;

	public BasePurchasingObserver(Context context) {
		this.context = context;
	}

	public void onSdkAvailable(boolean isSandboxMode) {
	}

	public void onGetUserIdResponse(GetUserIdResponse response) {
	}

	public void onItemDataResponse(ItemDataResponse response) {
	}

	public void onPurchaseResponse(PurchaseResponse response) {
	}

	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
	}
}
