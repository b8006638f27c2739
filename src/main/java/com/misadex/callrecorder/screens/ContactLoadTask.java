/*
 * Loads contacts off the UI thread and then binds them to the activity's multiple-choice list.
 * doInBackground reads the saved filter list into the activity and queries contacts into cursor.
 * onPostExecute then runs on the UI thread: it hides the progress bar, builds a
 * SimpleCursorAdapter that shows each display name, and restores the checked items. The cursor
 * field carries the query result from the first step to the second.
 */
package com.misadex.callrecorder.screens;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.misadex.callrecorder.data.DatabaseHelper;

class ContactLoadTask extends AsyncTask {

	final ContactListActivity activity;
	/**
	 * Stays null if queryContacts returns null; showContacts then does nothing, so the progress
	 * bar stays visible and the list stays hidden.
	 */
	Cursor cursor = null;

	ContactLoadTask(ContactListActivity activity) {
		this.activity = activity;
	}

	protected Void loadContacts(Void... params) {
		// Check the filter table for previously checked contacts
		DatabaseHelper dbHelper = DatabaseHelper
				.getInstance(activity);
		activity.checkedContacts = dbHelper.getFilterList();

		// Query the contacts database
		cursor = activity.queryContacts();

		return null;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.loadContacts();
	}

	@Override
	protected void onPostExecute(Object result) {
		this.showContacts((Void) result);
	}

	@Override
	protected void onPreExecute() {
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	protected void showContacts(Void result) {
		if (cursor != null) {
			activity.progressBar
					.setVisibility(View.GONE);
			activity.buttonLayout
					.setVisibility(View.VISIBLE);
			activity.contactListView
					.setVisibility(View.VISIBLE);

			// From here the activity manages the cursor along with its own lifecycle.
			activity.startManagingCursor(cursor);
			activity.fromColumns = new String[] { ContactsContract.Contacts.DISPLAY_NAME };

			activity.toViews = new int[] { android.R.id.text1 };
			activity.listAdapter = new SimpleCursorAdapter(
					activity,
					android.R.layout.simple_list_item_multiple_choice,
					cursor, activity.fromColumns,
					activity.toViews);

			activity.contactListView
					.setAdapter(activity.listAdapter);
			activity.contactListView.setItemsCanFocus(false);
			activity.contactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			// Runs after the adapter and multiple-choice mode are set, so it works on the final
			// list.
			activity.restoreCheckedItems();
		}
	}
}
