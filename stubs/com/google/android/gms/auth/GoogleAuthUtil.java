/*
 * Stand-in for Google Play services' GoogleAuthUtil, as google-api-client-android's
 * GoogleAccountCredential calls it. Sign-in is plain: the token is made from the account name and
 * the scope, with no network and no account check.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

	private GoogleAuthUtil() {
	}

	public static String getToken(Context context, String accountName, String scope)
			throws IOException, GoogleAuthException {
		return "plain-token:" + accountName + ":" + scope;
	}

	/** Tokens are made afresh each time, so there is nothing to forget. */
	public static void invalidateToken(Context context, String token) {
	}
}
