/*
 * Supplies the rows of a recording's options menu. Each row shows the label menu.options[position]
 * and an icon chosen by position and by whether the recording is a favorite. No items are added to
 * the backing ArrayAdapter list; getCount and getView read menu.options directly, so that array
 * sets the row count and order. Rows reuse recycled views through an OptionItemHolder kept in each
 * view's tag.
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

public class RecordingMenuAdapter extends ArrayAdapter<String> {
	
	final RecordingMenuOptions menu;

	private LayoutInflater inflater = null;

	public RecordingMenuAdapter(RecordingMenuOptions context, Context cont,
			int resource) {
		// The menu screen itself is passed as the Context for the ArrayAdapter.
		super(context, resource);

		menu = context;

		inflater = (LayoutInflater) cont
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return menu.options.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OptionItemHolder holder;

		// A fresh row is inflated and its two views are looked up only once; recycled rows reuse
		// the holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.options_item, null);
			holder = new OptionItemHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.option_item_image);
			holder.label = (TextView) convertView
					.findViewById(R.id.option_text);

			convertView.setTag(holder);
		} else
			holder = (OptionItemHolder) convertView.getTag();

		if (position == 0) {
			holder.icon.setImageResource(R.drawable.ic_action_play);

		} else if (position == 1) {

			// The favorite icon list has no favorites icon, so from here each favorite icon sits
			// one position earlier than in the other list. For example, share is at 2 instead of 3
			// and info is at 3 instead of 4.
			if (menu.isFavorite) {

				holder.icon.setImageResource(R.drawable.ic_action_delete);

			} else {

				holder.icon.setImageResource(R.drawable.ic_action_favorites);
			}

		} else if (position == 2) {

			if (menu.isFavorite) {

				holder.icon.setImageResource(R.drawable.ic_action_share);

			} else {

				holder.icon.setImageResource(R.drawable.ic_action_delete);
			}

		} else if (position == 3) {

			if (menu.isFavorite) {

				holder.icon.setImageResource(R.drawable.ic_action_info);

			} else {

				holder.icon.setImageResource(R.drawable.ic_action_share);

			}

		} else if (position == 4) {

			if (menu.isFavorite) {

				holder.icon.setImageResource(R.drawable.ic_action_cloud);

			} else {

				holder.icon.setImageResource(R.drawable.ic_action_info);
			}
		} else if (position == 5) {

			// Cloud appears twice in a row in both lists: at 4 and 5 for favorites, and at 5 and 6
			// otherwise.
			if (menu.isFavorite) {

				holder.icon.setImageResource(R.drawable.ic_action_cloud);

			} else {

				holder.icon.setImageResource(R.drawable.ic_action_cloud);
			}
		} else if (position == 6) {

			if (menu.isFavorite) {

				holder.icon.setImageResource(R.drawable.ic_action_rename);

			} else {

				holder.icon.setImageResource(R.drawable.ic_action_cloud);

			}

		} else if (position == 7) {

			if (menu.isFavorite) {

				holder.icon.setImageResource(R.drawable.ic_action_call);

			} else {

				holder.icon.setImageResource(R.drawable.ic_action_rename);
			}
		} else if (position == 8) {

			if (menu.isFavorite) {

				holder.icon.setImageResource(R.drawable.ic_action_contact);

			} else {

				holder.icon.setImageResource(R.drawable.ic_action_call);

			}
		} else if (position == 9) {

			if (menu.isFavorite) {

				holder.icon.setImageResource(R.drawable.ic_action_ignore);

			} else {

				holder.icon.setImageResource(R.drawable.ic_action_contact);
			}
		} else {

			// Every position past 9 gets the ignore icon, whichever list is shown.
			holder.icon.setImageResource(R.drawable.ic_action_ignore);
		}

		holder.label.setText(menu.options[position]);

		return convertView;
	}
}
