package com.misadex.callrecorder.screens;

import android.view.View;

/**
 * Click handler for a buy row, which turns the type chosen for the dialog into a purchase call on
 * the hosting MainActivity.
 */
class BuyClickListener implements View.OnClickListener {
	private final int type;
	final MCRFragment fragment;

	BuyClickListener(MCRFragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	/**
	 * The buy row. Only 0 and 1 are matched; any other type falls through to the remove-ads
	 * purchase, as in showBuyDialog.
	 */
	@Override
	public void onClick(View v) {
		// The fragment's activity is cast without a check, so the fragment must be hosted by
		// MainActivity.
		MainActivity activity = (MainActivity) fragment.getActivity();
		if(type == 0) { //ProPlus
			activity.purchaseProPlus();
		} else if(type == 1) { //Pro
			activity.purchasePro();
		} else { //NoAds
			activity.purchaseRemoveAds();
		}
	}
}
