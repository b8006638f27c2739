/*
 * Stand-in for the Dropbox Sync SDK's DbxAccountManager. startLink opens the sign-in (DbxAuthActivity)
 * for a result; the account it links stays linked in this app's "dropbox" preferences until
 * DbxAccount.unlink().
 */
package com.dropbox.sync.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class DbxAccountManager {

	private final SharedPreferences prefs;

	private DbxAccountManager(Context context) {
		prefs = context.getSharedPreferences("dropbox", Context.MODE_PRIVATE);
	}

	public static DbxAccountManager getInstance(Context context, String appKey, String appSecret) {
		// appKey and appSecret are ignored here; the SDK authenticates the app with them.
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
	 * The sign-in answers the activity under requestCode: RESULT_OK once the account is linked.
	 */
	public void startLink(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, DbxAuthActivity.class), requestCode);
	}
}
