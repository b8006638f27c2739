/*
 * Caches a row's child views so getView skips repeated lookups.
 */
package com.misadex.callrecorder.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	protected TextView name;
	protected TextView number;
	protected TextView time;
	protected ImageView icon;
}
