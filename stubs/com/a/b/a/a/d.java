/*
 * Stand-in for the Google Play in-app billing helper, under the short names the app's code calls.
 * There is no billing service: setup succeeds, the inventory holds no purchase and a purchase ends
 * as not bought. Only a test's own markOwnedForTest call makes a SKU owned; the inventory then holds
 * it and its purchase ends bought. Every callback arrives on the main thread.
 */
package com.a.b.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class d {
	private static final Set<String> ownedForTest = new HashSet<String>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean asyncInProgress;
	private int purchaseRequestCode;
	private String purchaseSku;
	private h purchaseListener;

	/**
	 * Both arguments are ignored in this stub, whereas the real billing helper keeps the key to
	 * check each purchase's signature.
	 */
	public d(Context context, String publicKey) {
	}

	/** Test-only: from now on the SKU counts as bought. */
	public static void markOwnedForTest(String sku) {
		ownedForTest.add(sku);
	}

	/** Test-only: nothing counts as bought any more. */
	public static void resetForTest() {
		ownedForTest.clear();
	}

	/** Ends the operation in progress, so that a new purchase may start. */
	public void a() {
		asyncInProgress = false;
	}

	/** Sets up billing; always succeeds. */
	public void a(final i listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.a(new k(0, "Billing ready."));
			}
		});
	}

	/** Queries the inventory: the SKUs a test marked owned. */
	public void a(final j listener) {
		final l inventory = new l(new HashSet<String>(ownedForTest));
		handler.post(new Runnable() {
			public void run() {
				listener.a(new k(0, "Owned items read."), inventory);
			}
		});
	}

	/** Starts a purchase; it finishes on the main thread. */
	public void a(Activity activity, String sku, int requestCode, h listener) {
		if (asyncInProgress)
			throw new IllegalStateException("A purchase is already running; " + sku + " waits.");
		asyncInProgress = true;
		purchaseRequestCode = requestCode;
		purchaseSku = sku;
		purchaseListener = listener;
		handler.post(new Runnable() {
			public void run() {
				finishPurchase();
			}
		});
	}

	/** Returns whether the activity result belongs to the purchase in progress, finishing it. */
	public boolean a(int requestCode, int resultCode, Intent data) {
		// Only the request code matters in this stub; the real helper also reads resultCode and
		// the purchase data and signature carried in the Intent.
		if (purchaseListener == null || requestCode != purchaseRequestCode)
			return false;
		finishPurchase();
		return true;
	}

	private void finishPurchase() {
		h listener = purchaseListener;
		if (listener == null)
			return;
		purchaseListener = null;
		asyncInProgress = false;
		if (ownedForTest.contains(purchaseSku))
			listener.a(new k(0, "Bought."), new m(purchaseSku));
		else
			listener.a(new k(1, purchaseSku + " was not bought."), null);
	}
}
