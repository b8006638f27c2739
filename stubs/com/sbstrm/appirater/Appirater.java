/*
 * Stand-in for the Appirater library, written from the app's two calls: appLaunched counts the
 * launches in this package's ".appirater" preferences and, from the tenth on, asks once per launch
 * whether to rate the app; rateApp opens the app's store page and stops the asking.
 */
package com.sbstrm.appirater;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class Appirater {
	private static final int LAUNCHES_BEFORE_ASKING = 10;

	public static void appLaunched(final Context context) {
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + ".appirater",
				Context.MODE_PRIVATE);
		if (prefs.getBoolean("rated", false))
			return;
		final SharedPreferences.Editor editor = prefs.edit();
		int launches = prefs.getInt("launches", 0) + 1;
		editor.putInt("launches", launches).commit();
		// There is no "No thanks" button, so only Rate stops the asking; Appirater's own dialog
		// offers one and also waits some days.
		if (launches >= LAUNCHES_BEFORE_ASKING)
			new AlertDialog.Builder(context)
					.setMessage("Rate this app in the store?")
					.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							rateApp(context, editor);
						}
					})
					.setNegativeButton("Later", null)
					.show();
	}

	/** Opens this app's store page; the editor's preferences then stop the asking. */
	public static void rateApp(Context context, SharedPreferences.Editor editor) {
		context.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName())));
		if (editor != null)
			editor.putBoolean("rated", true).commit();
	}
}
