/*
 * Stand-in for the Dropbox Sync SDK's sign-in screen, which DbxAccountManager.startLink opens for a
 * result. Sign-in is plain: it links the account in this app's "dropbox" preferences at once and
 * answers RESULT_OK.
 */
package com.dropbox.sync.android;

import android.app.Activity;
import android.os.Bundle;

public class DbxAuthActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSharedPreferences("dropbox", MODE_PRIVATE).edit().putBoolean("linked", true).commit();
		setResult(RESULT_OK);
		finish();
	}
}
