/*
 * Activity listing the sync state of one recording. onCreate takes the record from the intent and
 * prefers the database copy when one matches. It then copies that record's three sync flags into
 * fields and installs the adapter that renders them.
 */
package com.misadex.callrecorder.screens;

import android.app.ListActivity;
import android.os.Bundle;

import com.misadex.callrecorder.R;
import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;

import java.util.List;

/**
 * Shows, for one recording, which of SkyDrive, Dropbox and Google Drive hold it. SyncItemAdapter
 * reads the three flags.
 */
public class SyncStatus extends ListActivity {
	boolean skyDriveLinked = false;
	boolean dropboxLinked = false;
	boolean googleDriveLinked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// RecordingMenuOptions passes the whole record under this key.
		CallRecord recording = (CallRecord) getIntent().getSerializableExtra("MCR_User_Record_FileName");

		// The uploads and sync services mark the kind-1 copy in the database, which may be newer
		// than the copy passed here, so that one is used when CallRecord.equals finds it.
		List<CallRecord> records = DatabaseHelper.getInstance(this).getRecords(1);
		// A miss returns -1 and keeps the intent copy, which is null if the extra was absent.
		int index = records.indexOf(recording);
		if (index >= 0) {
			recording = records.get(index);
		}

		// Without a record every cloud shows as absent.
		if (recording != null) {
			skyDriveLinked = recording.getSyncSd();
			dropboxLinked = recording.getSyncDb();
			googleDriveLinked = recording.getSyncGd();
		}

		// The activity passes itself so the adapter can reach the three flags set above.
		setListAdapter(new SyncItemAdapter(this, this, R.id.sync_item_name));
	}
}
