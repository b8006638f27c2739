/*
 * Each load goes through a fresh InboxLoadTask. Only the first load, flagged by
 * initialLoadPending, runs cleanRecords on the worker thread, where isExpired turns the stored
 * auto-clean code and each record's call time into a keep-or-drop decision. onActivityCreated
 * swaps in the inbox sort mode, which the load task applies after refilling pendingRecords. The
 * delete-all confirmation hands off to DeleteInboxListener, and the record menu to
 * RecordingMenuOptions.
 */
package com.misadex.callrecorder.screens;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lists the records of kind 1 from DatabaseHelper. The layout, adapter and sorting come from
 * FavoritesFragment; loading, deleting and the record menu are the inbox's own.
 */
public class InboxFragment extends FavoritesFragment {

	/**
	 * The index goes into the arguments bundle, which the platform keeps when it re-creates the
	 * fragment.
	 */
	public static InboxFragment newInstance(int index) {
		InboxFragment f = new InboxFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}// ~ newInstance

	/**
	 * Tells whether a call made at callTime is older than the auto-clean setting allows: 1 keeps
	 * two days, 2 one week, 3 two weeks and 4 one month (30 days). Any other value, 5 included,
	 * keeps every record, and so does a call time that does not parse.
	 *
	 * @param callTime call time in the pattern CallRecorderService stores.
	 * @param cleanInterval stored auto-clean code.
	 * @param now current time in ms.
	 */
	@SuppressLint("SimpleDateFormat")
	static boolean isExpired(String callTime, int cleanInterval, long now) {
		int days;
		if (cleanInterval == 1) {
			days = 2;
		} else if (cleanInterval == 2) {
			days = 7;
		} else if (cleanInterval == 3) {
			days = 14;
		} else if (cleanInterval == 4) {
			days = 30;
		} else {
			return false;
		}

		try {
			// A new formatter on each call, because SimpleDateFormat instances are not thread-safe
			// and this runs on the load task's worker thread.
			Date callDate = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").parse(callTime);
			// The L suffix makes the product a long: for 30 days it is 2592000000, which is above
			// the int maximum of 2147483647. For example, interval 2 allows 604800000 ms, so a
			// call 8 days old (691200000 ms) has expired, while one exactly 7 days old has not,
			// because the test is strict.
			return now - callDate.getTime() > days * 86400000L;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Drops the records whose file is gone and those older than the auto-clean setting, with
	 * their files. Runs off the UI thread, on the first load only.
	 */
	final void cleanRecords(DatabaseHelper db) {
		SharedPreferences appPrefs = context.getSharedPreferences("MCR_Prefs", Context.MODE_PRIVATE);
		// Defaults to 5 when never set, so auto-clean stays off until a choice is stored.
		int cleanInterval = appPrefs.getInt("MCR_Record_CleanInterval_Allowed", 5);
		// Read once, so every record in this pass is judged against the same instant.
		long now = System.currentTimeMillis();

		for (CallRecord record : db.getRecords(1)) {
			String fileName = record.getRecordingFile();
			// Records without a file path are never treated as missing, as in the favourites.
			boolean hasFile = fileName != null && !fileName.equals("");

			// For example, under setting 1 a three-day-old record with an empty path is removed by
			// age alone, and no file delete is attempted.
			if ((hasFile && !new File(fileName).exists()) || isExpired(record.getCallTime(), cleanInterval, now)) {
				db.deleteRecord(record, 1);
				if (hasFile)
					new File(fileName).delete();
			}
		}
	}

	/**
	 * The inbox list starts its own load task; RecordsLoadTask reads the favourites.
	 */
	@Override
	public synchronized void loadRecords() {
		// A new task on every call, since an AsyncTask can run only once; synchronized serialises
		// the starts, not the loads themselves.
		InboxLoadTask loadTask = new InboxLoadTask(this);
		loadTask.execute();
	}// ~ loadRecords

	public void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.mcr_small);
		builder.setTitle(R.string.deleterec);
		builder.setMessage(R.string.deleteall_inbox_msg);

		// Not cancelable, so back or a tap outside cannot close it, and one of the two buttons
		// must be pressed.
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel,
				new DeleteCancelListener(this));

		builder.setPositiveButton(R.string.deleteall_new,
				new DeleteInboxListener(this));

		AlertDialog dialog = builder.create();
		dialog.show();
	}// ~ showDeleteDialog

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The favourites' sort mode read above is replaced by the inbox's own.
		SharedPreferences appPrefs = context.getSharedPreferences("MCR_Prefs",  Context.MODE_PRIVATE);
		// Defaults to 3 when no inbox mode has been stored.
		sortMode = appPrefs.getInt("MCR_Record_Sorting_Inbox_Allowed", 3);
	}

	/**
	 * The inbox has no action mode, so a click always opens the record menu.
	 *
	 * @param position: are the position of the record item clicked.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes the same list the adapter shows, because InboxLoadTask fills
		// pendingRecords in place.
		CallRecord selectedRecord = pendingRecords.get(position);
		if(selectedRecord != null) {
			Intent subMenuIntent = new Intent(context, RecordingMenuOptions.class);
			subMenuIntent.putExtra("MCR_User_Record", selectedRecord);
			// Marks the record as coming from the inbox rather than the favourites.
			subMenuIntent.putExtra("MCR_isFavorite", false);
			startActivity(subMenuIntent);
		}
	}
}
