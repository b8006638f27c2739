/*
 * Routes a view click to the MCRFragment given at construction, which opens its buy dialog; the
 * listener holds only that fragment reference.
 */
package com.misadex.callrecorder.screens;

import android.view.View;

class RemoveAdsClickListener implements View.OnClickListener {
	final MCRFragment fragment;

	RemoveAdsClickListener(MCRFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The upgrade list's remove-ads row: shows the buy dialog of type 2.
	 */
	@Override
	public void onClick(View v) {
		fragment.showBuyDialog(2);
	}
}
