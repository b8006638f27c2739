/*
 * Stand-in for the Dropbox Sync SDK's DbxAccount: the linked account, kept in the "dropbox" preferences
 * that DbxAccountManager reads.
 */
package com.dropbox.sync.android;

import android.content.SharedPreferences;

public class DbxAccount {

	private final SharedPreferences prefs;

	DbxAccount(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public void unlink() {
		prefs.edit().putBoolean("linked", false).commit();
	}
}
