/*
 * Runs the multi-select action mode on the favorites list. It inflates the context menu, and when
 * delete is chosen it removes each checked record from the database and from the adapter, then
 * ends the mode and reloads the list. Ending the mode clears the adapter's selection and nulls the
 * fragment's actionMode, so list clicks open records again.
 */
package com.misadex.callrecorder.screens;

import android.util.SparseBooleanArray;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.data.CallRecord;

class ContextMenuCallback implements ActionMode.Callback {
	final FavoritesFragment fragment;
	ContextMenuCallback(FavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
		MenuInflater inflater = actionMode.getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.menu_delete:
			SparseBooleanArray selected = fragment.adapter.getCheckedItems();
			// The keys are in ascending order, so walking backwards removes the higher positions
			// first. If removal shifts later positions, the lower positions still passed to
			// getItem keep pointing at the same items.
			for (int i = selected.size() - 1; i >= 0; i--) {
				if (selected.valueAt(i)) {
					CallRecord selectedItem = (CallRecord) fragment.adapter.getItem(selected.keyAt(i));
					fragment.deleteRecording(selectedItem);
					fragment.adapter.removeRecording(selectedItem);
				}
			}
			actionMode.finish();
			fragment.loadRecords();
			return true;
		default:
			return false;
		}
	}// ~ onActionItemClicked

	@Override
	public void onDestroyActionMode(ActionMode actionMode) {
		fragment.adapter.clearSelection();
		fragment.actionMode = null;
	}
}
