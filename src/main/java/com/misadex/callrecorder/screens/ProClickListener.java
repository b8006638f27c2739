/*
 * Click listener on the upgrade list's Pro row that hands the fixed type 1 to the fragment's buy
 * dialog.
 */
package com.misadex.callrecorder.screens;

import android.view.View;

class ProClickListener implements View.OnClickListener {
	final MCRFragment fragment;

	ProClickListener(MCRFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The upgrade list's Pro row: shows the buy dialog of type 1.
	 */
	@Override
	public void onClick(View v) {
		fragment.showBuyDialog(1);
	}
}
