/*
 * Stand-in for Amazon In-App Purchasing's PurchasingManager. There is no Amazon appstore: a fixed
 * sandbox user, no purchase owned, and a purchase fails. Only a test's own calls change that:
 * markOwnedForTest makes a SKU bought (its purchase succeeds, the purchase updates list it as an
 * entitled receipt), revokeForTest lists it as revoked instead. Every response arrives on the main
 * thread at the registered observer.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class PurchasingManager {
	static final String USER_ID = "sandboxUser";

	private static final Set<String> ownedForTest = new HashSet<String>();
	private static final Set<String> revokedForTest = new HashSet<String>();
	private static BasePurchasingObserver observer;

	private PurchasingManager() {
	}

	/** Test-only: from now on the SKU counts as bought. */
	public static void markOwnedForTest(String sku) {
		revokedForTest.remove(sku);
		ownedForTest.add(sku);
	}

	/** Test-only: the SKU is no longer bought and the purchase updates list it as revoked. */
	public static void revokeForTest(String sku) {
		ownedForTest.remove(sku);
		revokedForTest.add(sku);
	}

	/** Test-only: nothing bought, nothing revoked, no observer. */
	public static void resetForTest() {
		ownedForTest.clear();
		revokedForTest.clear();
		observer = null;
	}

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		// Always reports sandbox mode; the SDK passes false when running against the live
		// appstore.
		post(new Runnable() {
			public void run() {
				if (observer != null)
					observer.onSdkAvailable(true);
			}
		});
	}

	public static String initiateGetUserIdRequest() {
		final GetUserIdResponse response = new GetUserIdResponse(newRequestId(),
				GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, USER_ID);
		post(new Runnable() {
			public void run() {
				if (observer != null)
					observer.onGetUserIdResponse(response);
			}
		});
		return response.getRequestId();
	}

	public static String initiatePurchaseRequest(String sku) {
		final PurchaseResponse response;
		// No purchase screen is shown: the answer is FAILED unless markOwnedForTest named the SKU,
		// where the SDK lets the user buy.
		if (ownedForTest.contains(sku))
			response = new PurchaseResponse(newRequestId(), USER_ID,
					PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL, new Receipt(sku, Item.ItemType.ENTITLED));
		else
			response = new PurchaseResponse(newRequestId(), USER_ID,
					PurchaseResponse.PurchaseRequestStatus.FAILED, null);
		post(new Runnable() {
			public void run() {
				if (observer != null)
					observer.onPurchaseResponse(response);
			}
		});
		return response.getRequestId();
	}

	/** Lists every SKU bought as an entitled receipt; the offset stays where it was. */
	public static String initiatePurchaseUpdatesRequest(Offset offset) {
		Set<Receipt> receipts = new HashSet<Receipt>();
		for (String sku : ownedForTest)
			receipts.add(new Receipt(sku, Item.ItemType.ENTITLED));
		// The offset comes back unchanged and isMore is false, so one response ends any paging;
		// the SDK advances the offset.
		final PurchaseUpdatesResponse response = new PurchaseUpdatesResponse(newRequestId(), USER_ID,
				PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL, receipts,
				new HashSet<String>(revokedForTest), offset, false);
		post(new Runnable() {
			public void run() {
				if (observer != null)
					observer.onPurchaseUpdatesResponse(response);
			}
		});
		return response.getRequestId();
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static String newRequestId() {
		return UUID.randomUUID().toString();
	}
}
