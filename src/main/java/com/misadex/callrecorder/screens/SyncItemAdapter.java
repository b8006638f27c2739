/*
 * Builds the three rows of a sync status list, one each for Skydrive, Dropbox and Google Drive.
 * Each row shows an on or off icon and a label that gets the absent string added when that service
 * is not linked. The link flags are read from the SyncStatus screen each time a row is drawn, so
 * redrawing the list shows their current values. Rows reuse views through a SyncStatusHolder kept
 * in the tag.
 */
package com.misadex.callrecorder.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.misadex.callrecorder.R;

public class SyncItemAdapter extends ArrayAdapter<String> {

	final SyncStatus status;
	private LayoutInflater inflater = null;

	public SyncItemAdapter(SyncStatus context, Context cont, int resource) {
		super(cont, resource);

		status = context;

		inflater = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count is fixed at three, so the switch below covers each position; no items are
		// added to the backing list.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SyncStatusHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.sync_status_item, null);
			holder = new SyncStatusHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.sync_item_image);
			holder.label = (TextView) convertView
					.findViewById(R.id.sync_item_name);

			convertView.setTag(holder);

		} else {

			holder = (SyncStatusHolder) convertView.getTag();
		}

		// Example: with dropboxLinked false, row 1 shows db_icon_off and reads "Dropbox (" plus
		// the absent string plus ")".
		switch (position) {

		case 0:
			if (status.skyDriveLinked) {

				holder.icon.setImageResource(R.drawable.sd_icon);
				holder.label.setText("Skydrive");

			} else {

				holder.icon.setImageResource(R.drawable.sd_icon_off);
				holder.label.setText("Skydrive ("
						+ status.getString(R.string.absent) + ")");

			}

			break;

		case 1:

			if (status.dropboxLinked) {

				holder.icon.setImageResource(R.drawable.db_icon);
				holder.label.setText("Dropbox");

			} else {

				holder.icon.setImageResource(R.drawable.db_icon_off);
				holder.label.setText("Dropbox ("
						+ status.getString(R.string.absent) + ")");
			}

			break;

		case 2:
			if (status.googleDriveLinked) {

				holder.icon.setImageResource(R.drawable.gd_icon);
				holder.label.setText("Google Drive");

			} else {

				holder.icon.setImageResource(R.drawable.gd_icon_off);
				holder.label.setText("Google Drive ("
						+ status.getString(R.string.absent) + ")");
			}

			break;

		}

		return convertView;
	}
}
