/*
 * Caches one sync row's icon and label; SyncItemAdapter keeps it in the row's tag.
 */
package com.misadex.callrecorder.screens;

import android.widget.ImageView;
import android.widget.TextView;

class SyncStatusHolder {
	protected TextView label;
	protected ImageView icon;
}
