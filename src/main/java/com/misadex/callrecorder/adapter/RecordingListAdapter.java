/*
 * Binds CallRecord items to list rows, showing name, number, a reformatted call time and an
 * incoming or outgoing icon. A multi-selection is kept by row position in a SparseBooleanArray,
 * and checked rows are drawn with a translucent blue background. Every selection change and
 * removal calls notifyDataSetChanged so the list redraws. The same list object is handed to the
 * ArrayAdapter superclass, and removeRecording edits it in place.
 */
package com.misadex.callrecorder.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.data.CallRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordingListAdapter extends ArrayAdapter {
	
	private LayoutInflater inflater;
	private List<CallRecord> recordings;
	/**
	 * Holds only checked positions, because unchecking deletes the key rather than storing false.
	 */
	private SparseBooleanArray checkedItems = new SparseBooleanArray();
	
	public RecordingListAdapter(SherlockFragmentActivity activity, int resource,
			List<CallRecord> objects, boolean notifyOnChange) {
		super(activity, resource, objects);
		this.inflater = LayoutInflater.from(activity);
		this.recordings = objects;
	}
	
	public void clearSelection(){
		// Replaces the array rather than clearing it, so an array returned earlier by
		// getCheckedItems keeps the old selection.
		this.checkedItems = new SparseBooleanArray();
		notifyDataSetChanged();
	}
	
	public void toggleSelection(int position){
		// An absent position reads as false, so the first toggle checks the row.
		setItemChecked(position, !checkedItems.get(position));
	}

	public void setItemChecked(int position, boolean isChecked) {
		if(isChecked){
			this.checkedItems.put(position, isChecked);
		}else {
			this.checkedItems.delete(position);
		}
		notifyDataSetChanged();
	}
	
	public void removeRecording(CallRecord record){
		recordings.remove(record);
		notifyDataSetChanged();
	}
	
	public int getCheckedCount(){
		// Equals the number of checked rows, since unchecked positions are removed.
		return checkedItems.size();
	}
	
	public SparseBooleanArray getCheckedItems(){
		// Returns the live array, so later toggles show up in it.
		return checkedItems;
	}

	
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// An empty list or a null item yields a null view.
		if(recordings == null || recordings.isEmpty() || recordings.get(position) == null)
			convertView = null;
		else {
			ViewHolder viewHolder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.call_record_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView.findViewById(R.id.record_name);
				viewHolder.number = (TextView) convertView.findViewById(R.id.record_number);
				viewHolder.time = (TextView) convertView.findViewById(R.id.record_time);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.record_state);
				if(!recordings.isEmpty())
					viewHolder.name.setTag(recordings.get(position));
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
				if(!recordings.isEmpty())
					viewHolder.name.setTag(recordings.get(position));
			}
			// The row's record is read back from the tag stored on the name view.
			CallRecord record = (CallRecord) viewHolder.name.getTag();
			if(record != null){
				viewHolder.name.setText(record.getName());
				viewHolder.number.setText(record.getPhoneNumber());

				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
				try {
					// If parsing fails, date keeps the current time from new Date().
					date = sdf.parse(record.getCallTime());
				} catch (Exception e) {
					e.printStackTrace();
				}
				SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm");
				viewHolder.time.setText(formatter.format(date));
				// Any state other than "incoming", in any letter case, gets the outgoing icon.
				if(record.getCallState().equalsIgnoreCase("incoming")) {
					viewHolder.icon.setImageResource(R.drawable.incoming_call);
				}else {
					viewHolder.icon.setImageResource(R.drawable.outgoing_call);
				}
				
				// Set for every row, because recycled views would otherwise keep a previous row's
				// highlight; alpha 0x99 is about 60% opacity.
				convertView.setBackgroundColor(checkedItems.get(position) ? 0x9934B5E4: Color.TRANSPARENT); 
			}
		}
		return convertView;
	}

	@Override
	public void remove(Object object) {
		// Routes ArrayAdapter.remove through removeRecording; the cast throws for an object that
		// is not a CallRecord.
		removeRecording((CallRecord) object);
	}
}
