/*
 * Checks purchases on the Google Play and Amazon paths through RecorderApplication's three static
 * flags and the MCR_Prefs keys each path writes. Before a start, SKUs are marked owned or revoked.
 * buy drives a purchase through the main menu's dialogs, and a purchase found at start finishes
 * the activity and starts it again. setUp makes AsyncTasks run inline, and tearDown resets the
 * application state and that executor.
 */
package com.misadex.callrecorder.screens;

import static com.misadex.callrecorder.screens.RecordingMenuTest.dialog;
import static com.misadex.callrecorder.screens.RecordingMenuTest.idle;
import static com.misadex.callrecorder.screens.RecordingMenuTest.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import com.a.b.a.a.d;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.TestState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** J16: purchases through Google Play billing and through Amazon, both unpaid unless a test owns a SKU. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Prefix for the SKU names used here: pro, proplusforpro and removeads.
	 */
	private static final String SKU = "com.misadex.callrecorder.";

	@Before
	public void setUp() {
		// The Amazon tasks run their background part at once, so their outcome is known after idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		TestState.reset();
		// Undoes the inline executor so later classes get the normal AsyncTask behaviour.
		ShadowPausedAsyncTask.reset();
	}

	private static ActivityController<MainActivity> start() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return c;
	}

	private static void useAmazon() {
		// Both switches are set so that only the Amazon path runs.
		RecorderApplication.useGooglePlay = false;
		RecorderApplication.useAmazon = true;
	}

	private static String flags() {
		// The order is Pro, ProPlus, no-ads, so "true false false" means only Pro.
		return RecorderApplication.proPurchased + " " + RecorderApplication.proPlusPurchased + " "
				+ RecorderApplication.noAdsPurchased;
	}

	private static SharedPreferences prefs(MainActivity a, String name) {
		return a.getSharedPreferences(name, 0);
	}

	/** Car mode, then the go-pro dialog's upgrade, the upgrade list's row and the buy dialog. */
	private static void buy(MainActivity a, int row) {
		((MCRFragment) a.getSupportFragmentManager().findFragmentByTag("mcr_menu")).getListView()
				.performItemClick(null, 6, 6);
		// Confirms the go-pro dialog; the next two clicks pick the upgrade row and press buy in
		// the dialogs that follow.
		ok();
		dialog().findViewById(row).performClick();
		dialog().findViewById(R.id.buy_layout).performClick();
		idle();
	}

	private static void assertRestarted(MainActivity a) {
		// A restart means this activity is finishing and its next started intent targets
		// MainActivity.
		assertTrue(a.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void googlePlayPurchaseEndsUnpaidUntilOwnedThenInventorySetsIt() {
		MainActivity a = start().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());
		buy(a, R.id.upgrade_pro);
		// With nothing owned, the purchase ends unpaid: no flag, no stored key and no restart.
		assertEquals("false false false", flags());
		assertFalse(prefs(a, "MCR_Prefs").contains("MCR_Pro_Purchased"));
		assertNull(shadowOf(a).getNextStartedActivity());

		d.markOwnedForTest(SKU + "pro");
		// The static helper is cleared so the next start does its check afresh, and that check
		// finds the owned SKU.
		MainActivity.billingHelper = null;
		MainActivity b = start().get();
		assertEquals("true false false", flags());
		// The Google Play path writes the plain key; the Amazon path writes the key ending in
		// _Amazon.
		assertTrue(prefs(b, "MCR_Prefs").getBoolean("MCR_Pro_Purchased", false));
		assertRestarted(b);
	}

	@Test
	public void amazonPurchaseUpdatesSetTheFlag() {
		useAmazon();
		// The SKU is owned before the start, so the purchase updates read at start set Pro and
		// restart the screen.
		PurchasingManager.markOwnedForTest(SKU + "pro");
		MainActivity a = start().get();
		assertEquals("true false false", flags());
		assertTrue(prefs(a, "MCR_Prefs").getBoolean("MCR_Pro_Purchased_Amazon", false));
		assertRestarted(a);
	}

	/** A new start of the app on the Amazon path: the process state goes, the stored preferences stay. */
	private static void newStart() {
		TestState.reset();
		useAmazon();
		((RecorderApplication) RuntimeEnvironment.getApplication()).onCreate();
	}

	@Test
	public void amazonPurchaseAndRevocationHoldAtTheNextStart() {
		useAmazon();
		MainActivity a = start().get();
		PurchasingManager.markOwnedForTest(SKU + "pro");
		buy(a, R.id.upgrade_pro);
		assertEquals("true false false", flags());
		newStart(); // before any purchase update comes in
		assertEquals("true false false", flags());

		// The revocation reaches the stored key through the start's updates, so the next new start
		// reads Pro as false.
		PurchasingManager.revokeForTest(SKU + "pro");
		start();
		newStart();
		assertEquals("false false false", flags());
	}

	@Test
	public void skuRulesRevocationAndOtherUsers() {
		// Google Play: proplusforpro is ProPlus, removeads no ads.
		d.markOwnedForTest(SKU + "proplusforpro");
		d.markOwnedForTest(SKU + "removeads");
		MainActivity g = start().get();
		// proplusforpro gives ProPlus without Pro, and removeads gives no-ads.
		assertEquals("false true true", flags());
		SharedPreferences p = prefs(g, "MCR_Prefs");
		assertEquals("false true true", p.getBoolean("MCR_Pro_Purchased", false) + " "
				+ p.getBoolean("MCR_ProPlus_Purchased", false) + " " + p.getBoolean("MCR_NoAds_Purchased", false));

		// With Pro, the main menu's ProPlus purchase asks for proplusforpro.
		RecorderApplication.proPlusPurchased = false;
		// With Pro set, the ProPlus row buys proplusforpro, which was already marked owned above.
		RecorderApplication.proPurchased = true;
		buy(g, R.id.upgrade_proplus);
		assertTrue(RecorderApplication.proPlusPurchased);

		// Amazon: a revoked SKU clears its key; the user's updates set proplusforpro as ProPlus.
		RecorderApplication.proPurchased = RecorderApplication.proPlusPurchased = RecorderApplication.noAdsPurchased = false;
		useAmazon();
		ActivityController<MainActivity> c = start();
		MainActivity a = c.get();
		p = prefs(a, "MCR_Prefs");
		// The no-ads key is set beforehand so that clearing it on revocation can be seen.
		p.edit().putBoolean("MCR_NoAds_Purchased_Amazon", true).commit();
		PurchasingManager.revokeForTest(SKU + "removeads");
		PurchasingManager.markOwnedForTest(SKU + "proplusforpro");
		// Pausing and resuming makes the screen ask for purchase updates again.
		c.pause().resume();
		idle();
		assertEquals("false true false", flags());
		// The no-ads read defaults to true, so false shows the key was removed, not just never
		// written.
		assertEquals("true false", p.getBoolean("MCR_ProPlus_Purchased_Amazon", false) + " "
				+ p.getBoolean("MCR_NoAds_Purchased_Amazon", true));

		// Updates for another user than the signed-in one change nothing.
		PurchasingManager.markOwnedForTest(SKU + "pro");
		// The signed-in user is changed, so the updates requested next belong to another user.
		a.setUserId("other");
		PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
		idle();
		assertEquals("false true false", flags());
		// The owned pro SKU did not write its Amazon key.
		assertFalse(p.contains("MCR_Pro_Purchased_Amazon"));
	}
}
