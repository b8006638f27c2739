/*
 * Caches one option row's views; RecordingMenuAdapter stores it in the row's tag.
 */
package com.misadex.callrecorder.screens;

import android.widget.ImageView;
import android.widget.TextView;

class OptionItemHolder {
	protected TextView label;
	protected ImageView icon;
}
