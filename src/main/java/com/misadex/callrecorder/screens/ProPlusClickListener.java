/*
 * Click listener on the ProPlus row of the upgrade list; type 0 is the value BuyClickListener maps
 * to purchaseProPlus.
 */
package com.misadex.callrecorder.screens;

import android.view.View;

class ProPlusClickListener implements View.OnClickListener {
	final MCRFragment fragment;

	ProPlusClickListener(MCRFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The upgrade list's ProPlus row: shows the buy dialog of type 0.
	 */
	@Override
	public void onClick(View v) {
		fragment.showBuyDialog(0);
	}
}
