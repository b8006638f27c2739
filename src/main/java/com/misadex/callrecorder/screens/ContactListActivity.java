/*
 * Lets the user pick contacts that have a phone number and saves those picks as filter entries.
 * Each time the screen comes to the front, onResume starts a new ContactLoadTask with this
 * activity. restoreCheckedItems re-checks rows whose entries appear in checkedContacts.
 * onSelectedClicked replaces every stored filter with the checked contacts' first phone rows, then
 * closes the screen.
 */
package com.misadex.callrecorder.screens;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.data.DatabaseHelper;
import com.misadex.callrecorder.data.FilterEntry;

import java.util.List;

public class ContactListActivity extends SherlockActivity {

	ListAdapter listAdapter;
	ListView contactListView;
	public String[] fromColumns = new String[0];
	public int[] toViews = new int[0];
	ProgressBar progressBar = null;
	LinearLayout buttonLayout = null;
	private ContactLoadTask contactLoadTask;
	List<FilterEntry> checkedContacts;

	/**
	 * Returns only contacts whose HAS_PHONE_NUMBER is '1', with their id and display name, sorted
	 * by name in locale order. managedQuery ties the cursor to this activity's lifecycle.
	 */
	final Cursor queryContacts() {
		return  managedQuery(
				ContactsContract.Contacts.CONTENT_URI,
				new String[]{	ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME},
						ContactsContract.Contacts.HAS_PHONE_NUMBER + " = '1'", null,
						ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}

	/**
	 * Does nothing when checkedContacts is null or empty. For each row it queries that contact's
	 * first phone row and builds the same FilterEntry that onSelectedClicked stores. It checks the
	 * row when List.contains finds an equal entry, so the match depends on FilterEntry.equals.
	 * This costs one query per list row.
	 */
	final void restoreCheckedItems()
	{    	
		int count;
		if(checkedContacts!=null && checkedContacts.size()>0)
		{
			count = contactListView.getAdapter().getCount();

			for(int c=0;c<count;c++)
			{
				long contactId = contactListView.getItemIdAtPosition(c);

				Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?",new String[] {contactId+""}, null);

				if(phones.moveToFirst()){

					String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					FilterEntry fd = new FilterEntry(contactId, name, number, 1);
					if(fd!=null)
					{
						if(checkedContacts.contains(fd))
							contactListView.setItemChecked(c, true);
					}			    			
				}
				phones.close();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// cancel(true) may interrupt a load that is still running before the screen closes.
		if(contactLoadTask!=null)
			contactLoadTask.cancel(true);
		super.onBackPressed();
	}

	public void onCancelClicked(View v)
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		progressBar = (ProgressBar) findViewById(R.id.contact_progress);
		buttonLayout = (LinearLayout) findViewById(R.id.btn_layout);
		contactListView = (ListView)findViewById(R.id.contactList);
	}

	@Override
	protected void onResume() {
		super.onResume();
		contactLoadTask = new ContactLoadTask(this);
		contactLoadTask.execute();
	}

	public void onSelectedClicked(View v)
	{
		DatabaseHelper db = DatabaseHelper.getInstance(this);
		// Existing filters are deleted before any insert, so the saved set is exactly the checked
		// contacts. When nothing is checked, no filters remain.
		db.deleteAllFilters();
		try
		{
			// getCheckedItemIds yields ids only when the adapter reports stable ids. Each id is
			// used as a contact id.
			for (long i : contactListView.getCheckedItemIds()) {
				Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?",new String[] {i+""}, null);
				if(phones.moveToFirst()){
					String name = "";
					try {
						// When the name lookup fails, name stays "" and the contact is still saved
						// with its number.
						int idx = phones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
						name = phones.getString(idx);
					} catch(Exception e) {
						e.printStackTrace();
					}
					String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					FilterEntry fd = new FilterEntry(i, name, number, 1);
					if(fd!=null)
					{
						db.insertFilter(fd);
					}			    			
				}
				phones.close();
			}
		}
		catch(Exception ex)
		{
			// An exception ends the loop, but finish still runs, and rows inserted before it stay
			// saved.
			ex.printStackTrace();
		}
		finish();
	}

}
