/*
 * Routes taps in the recording menu list to actions on the menu screen, choosing by row index and
 * by whether the recording is a favorite. Actions that play, save the recording, or call, open or
 * save the contact also finish the screen. Delete confirmation, share, info, sync status, rename
 * and the share or upgrade dialogs leave it open.
 */
package com.misadex.callrecorder.screens;

import android.view.View;
import android.widget.AdapterView;

import com.misadex.callrecorder.RecorderApplication;

class RecordingMenuItemClickListener implements AdapterView.OnItemClickListener {
	final RecordingMenuOptions options;

	RecordingMenuItemClickListener(RecordingMenuOptions options) {
		this.options = options;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Favorite recordings have no save entry, so their items sit one position earlier
		switch (position) {
			// Example: row 1 is save for a non-favorite but delete for a favorite, and row 3 is
			// share for a non-favorite but info for a favorite.
			case 1:
				if (options.isFavorite) {
					options.confirmDelete();
				} else {
					options.saveRecording();
					options.finish();
				}
				break;
				
			case 2:
				if (options.isFavorite) {
					options.shareRecording();
				} else {
					options.confirmDelete();
				}
				break;
				
			case 3:
				if (options.isFavorite) {
					options.showInfoDialog();
				} else {
					options.shareRecording();
				}
				break;
	
			case 4:
				if (options.isFavorite) {
					options.openSyncStatus();
				} else {
					options.showInfoDialog();
				}
				break;
				
			// The share dialog, at row 5 for favorites and row 6 for others, needs either the pro
			// or the pro-plus purchase. Without one, the upgrade dialog appears instead.
			case 5:
				if (options.isFavorite) {
					if (RecorderApplication.proPlusPurchased || RecorderApplication.proPurchased) {
						options.showShareDialog();
					} else {
						options.showUpgradeDialog();
					}
				} else {
					options.openSyncStatus();
				}
				break;
				
			case 6:
				if (options.isFavorite) {
					options.showRenameDialog();
				} else {
					if (RecorderApplication.proPlusPurchased || RecorderApplication.proPurchased) {
						options.showShareDialog();
					} else {
						options.showUpgradeDialog();
					}
				}
				break;
				
			case 7:
				if (options.isFavorite) {
					options.callContact();
				} else {
					options.showRenameDialog();
				}
				break;
				
			case 8:
				if (options.isFavorite) {
					options.openContact();
				} else {
					options.callContact();
				}
				options.finish();
				break;
	
			case 9:
				if (options.isFavorite) {
					options.saveContact();
				} else {
					options.openContact();
				}
				options.finish();
				break;
				
			// Row 10 saves the contact whatever the favorite state.
			case 10:
				options.saveContact();
				options.finish();
				break;
	
			// Row 0, and any index past 10, plays the recording and closes the screen.
			default:
				options.playRecording();
				options.finish();
				break;
		}
	}
}
