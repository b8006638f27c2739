/*
 * An activity that fills the about layout with a formatted version label, read from its own
 * package when it is created.
 */
package com.misadex.callrecorder.screens;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.misadex.callrecorder.R;

/**
 * Shows the app's name and its version from the package manager.
 */
public class AboutMCR extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById call below, or the version view would be
		// null.
		setContentView(R.layout.about);

		// Read as MainActivity.getAppVersion reads it. On failure the version shows empty.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView versionView = (TextView) findViewById(R.id.about_version);
		versionView.setText(getString(R.string.about_version_label, version));
	}
}
