/*
 * Neutral button of the delete dialog. Unless a selection mode is already running, it starts one
 * from the fragment's context, which must be a MainActivity, and titles it with the checked count,
 * e.g. 3 checked gives "3 selected".
 */
package com.misadex.callrecorder.screens;

import android.content.DialogInterface;

class DeleteMultipleListener implements DialogInterface.OnClickListener {
	final FavoritesFragment fragment;
	
	DeleteMultipleListener(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (fragment.actionMode == null) {
			fragment.actionMode = ((MainActivity)fragment.context)
					.startActionMode(new ContextMenuCallback(fragment));
			fragment.actionMode.setTitle(fragment.adapter.getCheckedCount() + " selected");
		}
	}
}
