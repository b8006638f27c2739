package com.misadex.callrecorder.screens;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.adapter.RecordingListAdapter;
import com.misadex.callrecorder.data.CallRecord;
import com.misadex.callrecorder.data.DatabaseHelper;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the records of kind 2 from DatabaseHelper. pendingRecords and progressBar are inherited
 * from RecordListFragment.
 */
public class FavoritesFragment extends RecordListFragment {
	
	static final String tag = FavoritesFragment.class.getName();
	private ListView listView;
	RecordingListAdapter adapter;

	ActionMode actionMode;
	Context context;
	/**
	 * Sort modes: 0 name A-Z, 1 name Z-A, 2 oldest call first, 3 newest call first. The default is
	 * 3 here and in onActivityCreated.
	 */
	int sortMode = 3;
	/**
	 * Set in onActivityCreated and cleared after the first completed load. This keeps loaderThread
	 * from being started twice, which a Thread does not allow.
	 */
	boolean initialLoadPending = false;
	
	public static FavoritesFragment newInstance(int index) {
        FavoritesFragment f = new FavoritesFragment(); 
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);
        return f;
    }// ~ newInstance

	/**
	 * This method will delete the selected recording.
	 * 
	 * @param selectedRecord
	 */
	void deleteRecording(CallRecord selectedRecord) {
		
		DatabaseHelper db = DatabaseHelper.getInstance(context);
		try{
			// Failures are only logged. ContextMenuCallback removes the item from the adapter
			// either way.
			db.deleteRecord(selectedRecord, 2);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created once per fragment instance, so the cleanup runs at most once per instance.
	 */
	Thread loaderThread = new RecordsLoaderThread(this);

	private void toggleSelection(int position) {
		adapter.toggleSelection(position);
		if(actionMode != null)
			actionMode.setTitle(adapter.getCheckedCount() + " selected");
	}

	/**
	 * Removes the records whose recording file no longer exists.
	 *
	 * @return true if at least one record was removed.
	 */
	final boolean removeMissingFiles() {
		File recordPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mcr/");
		if(!recordPath.isDirectory()) {
			recordPath.mkdirs();
		}

		final int size = pendingRecords.size();
		
		boolean refreshList = false;
		DatabaseHelper db = DatabaseHelper.getInstance(context);
		for (int i = 0 ; i < size ; i ++) {
			String fileName = pendingRecords.get(i).getRecordingFile();
			
			// Records without a file path are never treated as missing.
			if(fileName == null || fileName.equals(""))continue;
			
			File recFile = new File(fileName);
			if(!recFile.exists()) {
				db.deleteRecord(pendingRecords.get(i), 2);
				refreshList = true;
			}
		}
		return refreshList;
	}

	/**
	 * <p>This method will load the recording data from database and will update the listview using adapter.</p>
	 * <p>This method will start a seprate AsyncTask to load and display the recordings</p>
	 */
	public synchronized void loadRecords() {
		//Classes extending AsyncTask cannot be reused.
		// A task can be executed only once (an exception will be thrown if a second execution is attempted.)
		//need to create new task everytime we want to start a task
		RecordsLoadTask loadTask = new RecordsLoadTask(this);
		// Runs asynchronously. The list is refreshed later in RecordsLoadTask.onPostExecute.
		loadTask.execute();
	}// ~ loadRecords

	public void showDeleteOptions() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.mcr_small);
		builder.setTitle(R.string.deleterec);
		builder.setMessage(R.string.deleteallfav_msg_new);
		
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel, 
				new DeleteCancelListener(this));

		builder.setPositiveButton(R.string.deleteall_new,
				new DeleteAllListener(this));

		// The neutral button starts multi-select mode instead of deleting anything.
		builder.setNeutralButton(R.string.delete_multiple, new DeleteMultipleListener(this));

		AlertDialog dialog = builder.create();
		dialog.show();
	}// ~ showDeleteOptions

	/**
	 * Based upon the sort mode sort will be made.
	 *
	 * @param sortMode sort mode.
	 */
	synchronized public void sortRecords(int sortMode) {
		// The mode is stored even when the list is empty, so the next load sorts with it.
		this.sortMode = sortMode;
		
		if(pendingRecords != null)
			if(pendingRecords.size() > 0)
				Collections.sort(pendingRecords, sortComparator);
		
		// Called even when nothing was sorted, so a cleared list is redrawn.
		adapter.notifyDataSetChanged();
	}

	private Comparator<CallRecord> sortComparator = new SortComparator(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The first load after creation also starts the missing-file cleanup.
		initialLoadPending = true;

		SharedPreferences appPrefs = context.getSharedPreferences("MCR_Prefs",  Context.MODE_PRIVATE);
		// A sort mode chosen earlier persists, and 3 is used when none is stored.
		sortMode = appPrefs.getInt("MCR_Record_Sorting_Fav_Allowed", 3);
		
		listView = getListView();

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// The adapter keeps the same pendingRecords list, so loads must change that list in place
		// rather than replace it.
		adapter = new RecordingListAdapter((SherlockFragmentActivity) getActivity(), 
				R.id.progress, 
				pendingRecords, true);
		listView.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.favorites_fragment, container, false);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		// Used for database access, dialogs and intents. It must be set before onActivityCreated
		// reads it.
		context = container.getContext();

		return v;
	}// ~ onCreateView

	/**
	 * @param position: are the position of the record item clicked.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// Outside action mode a click opens the record menu. Inside it, the click toggles
		// selection.
		if(actionMode == null) {
			if(pendingRecords == null)return;
			
			CallRecord selectedRecord = pendingRecords.get(position);
			if(selectedRecord != null) {
				Intent subMenuIntent = new Intent(context, RecordingMenuOptions.class);
				subMenuIntent.putExtra("MCR_User_Record", selectedRecord);
				subMenuIntent.putExtra("MCR_isFavorite", true);
				startActivity(subMenuIntent);
			}
		} else {
			toggleSelection(position);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so changes made in RecordingMenuOptions show up.
		loadRecords();
	}// ~ onResume

}
