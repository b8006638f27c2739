/*
 * reset runs from each test's tearDown. It puts back, one by one, the static fields and singletons
 * that the app and its libraries keep across tests in one JVM, so the next test starts from
 * defaults. Contacts gives tests a provider whose writes do nothing, leaving only query to each
 * test's subclass.
 */
package com.misadex.callrecorder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

import com.misadex.callrecorder.data.DatabaseHelper;
import com.misadex.callrecorder.screens.MainActivity;
import com.misadex.callrecorder.screens.RecorderSettings;
import com.parse.Parse;

import org.robolectric.util.ReflectionHelpers;

/** The state that outlives a test in one JVM: purchases, billing, the database helper and Parse. */
public class TestState {

	public static void reset() {
		// Resets to no purchases with the Google Play store, the starting point that tests change
		// as they need.
		RecorderApplication.proPurchased = RecorderApplication.proPlusPurchased = RecorderApplication.noAdsPurchased = false;
		RecorderApplication.useGooglePlay = true;
		RecorderApplication.useAmazon = false;
		ReflectionHelpers.setStaticField(MainActivity.class, "billingHelper", null);
		ReflectionHelpers.setStaticField(RecorderSettings.class, "licenseChecker", null);
		com.a.b.a.a.d.resetForTest();
		com.amazon.inapp.purchasing.PurchasingManager.resetForTest();
		// The helper is closed before the reference is dropped, so the next getInstance builds a
		// new helper instead of reusing this connection.
		DatabaseHelper db = ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance");
		if (db != null)
			db.close();
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
		// Parse takes one initialize per process, but each test's application initialises it again.
		ReflectionHelpers.setStaticField(Parse.class, "eventuallyQueue", null);
		ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
	}

	/** A read-only contacts provider: each test answers its own query. */
	public abstract static class Contacts extends ContentProvider {
		/**
		 * onCreate returns true so the provider counts as started.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}
}
