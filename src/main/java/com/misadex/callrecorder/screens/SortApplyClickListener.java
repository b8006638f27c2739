/*
 * Handles the OK button of the sort dialog. It reads the checked position from the dialog's list,
 * saves it under a per-list key in the private preferences file, and re-sorts the matching child
 * fragment.
 */
package com.misadex.callrecorder.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Stores the checked entry of R.array.sortList for the list shown and sorts that list with it.
 */
class SortApplyClickListener implements DialogInterface.OnClickListener {
	final MCRFragment fragment;

	SortApplyClickListener(MCRFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The entry index is the sort mode of SortComparator.
		int sortMode = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
		SharedPreferences prefs = fragment.getActivity().getSharedPreferences("MCR_Prefs", Context.MODE_PRIVATE);

		// The same checks as showSortingDialog, so the mode goes to the list it was read for.
		if(fragment.currentChoice==0 && fragment.inboxFragment!=null) {
			// commit writes synchronously, so the choice is stored before the list is re-sorted.
			prefs.edit().putInt("MCR_Record_Sorting_Inbox_Allowed", sortMode).commit();
			fragment.inboxFragment.sortRecords(sortMode);
		} else if(fragment.currentChoice==1 && fragment.favFragment!=null) {
			prefs.edit().putInt("MCR_Record_Sorting_Fav_Allowed", sortMode).commit();
			fragment.favFragment.sortRecords(sortMode);
		}
		// Dismissed even when neither branch matched, in which case nothing is saved or sorted.
		dialog.dismiss();
	}
}
