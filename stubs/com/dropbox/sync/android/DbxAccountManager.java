/*
 * Stand-in for the Dropbox Sync SDK's DbxAccountManager. Linking an account is plain sign-in: startLink
 * marks the account linked in this app's "dropbox" preferences, where it stays until DbxAccount.unlink().
 */
package com.dropbox.sync.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class DbxAccountManager {

	private final SharedPreferences prefs;

	private DbxAccountManager(Context context) {
		prefs = context.getSharedPreferences("dropbox", 0);
	}

	public static DbxAccountManager getInstance(Context context, String appKey, String appSecret) {
		return new DbxAccountManager(context);
	}

	public boolean hasLinkedAccount() {
		return prefs.getBoolean("linked", false);
	}

	/**
	 * Null while no account is linked.
	 */
	public DbxAccount getLinkedAccount() {
		return hasLinkedAccount() ? new DbxAccount(prefs) : null;
	}

	/**
	 * Links at once; no result comes back to the activity under requestCode.
	 */
	public void startLink(Activity activity, int requestCode) {
		prefs.edit().putBoolean("linked", true).commit();
	}
}
