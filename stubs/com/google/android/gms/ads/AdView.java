/*
 * Stand-in for Google Mobile Ads' AdView: a plain view that can sit in a layout or be added in code.
 * It fetches and shows no ad; it takes the size of its AdSize when one is set, else the size the
 * layout gives it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	/**
	 * The id is dropped and loadAd checks nothing; the SDK's loadAd throws IllegalStateException
	 * without a size and id.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	/** Fetches nothing: there is no ad service. */
	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = adSize == null ? 0 : Math.round(adSize.width * density);
		int height = adSize == null ? 0 : Math.round(adSize.height * density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
