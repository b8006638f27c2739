package com.misadex.callrecorder.screens;

import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockListFragment;
import com.misadex.callrecorder.data.CallRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the record lists. The subclass hands pendingRecords to its adapter and sets progressBar
 * from its layout.
 */
public abstract class RecordListFragment extends SherlockListFragment {

	/**
	 * The list the adapter shows. It is never replaced, so loads clear and refill it in place.
	 */
	final List<CallRecord> pendingRecords = new ArrayList<CallRecord>();

	/**
	 * Shown while a load runs.
	 */
	ProgressBar progressBar;
}
