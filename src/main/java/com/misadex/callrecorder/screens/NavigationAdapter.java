/*
 * ArrayAdapter whose rows come from the fragment's itemNames array instead of the ArrayAdapter's
 * own item storage. It tracks one selected position and redraws the rows whenever that position
 * changes.
 */
package com.misadex.callrecorder.screens;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misadex.callrecorder.R;

/**
 * One row per entry of fragment.itemNames. The selected row gets the highlight that
 * RecordingListAdapter gives checked rows.
 */
public class NavigationAdapter extends ArrayAdapter<String> {

	final MCRFragment fragment;
	private LayoutInflater inflater = null;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public NavigationAdapter(MCRFragment fragment, Context cont, int resource) {
		super(cont, resource);

		this.fragment = fragment;

		inflater = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Makes the list call getView again for the visible rows, so the old highlight is cleared
		// and the new one drawn.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Read on every call, so a change to itemNames shows after the next notifyDataSetChanged.
		return fragment.itemNames.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null)
			convertView = inflater.inflate(R.layout.nav_item, null);

		TextView title = (TextView) convertView.findViewById(R.id.txtTitle);
		title.setText(fragment.itemNames[position]);

		// Other rows are set to transparent, which also clears a highlight left on a recycled view.
		convertView.setBackgroundColor(position == selectedPosition ? 0x9934B5E4 : Color.TRANSPARENT);

		return convertView;
	}
}
