/*
 * Jumps playback back by seekBackwardTime milliseconds, never going before the start.
 */
package com.misadex.callrecorder.screens;

import android.view.View;

class RewindClickListener implements View.OnClickListener {

	final RecordingPlayer player;

	RewindClickListener(RecordingPlayer player) {
		this.player = player;
	}

	@Override
	public void onClick(View v) {

		if (player.mediaPlayer != null) {
			int curr = player.mediaPlayer.getCurrentPosition();

			// Example: at 3000 with a 5000 step, 3000 - 5000 is negative, so playback seeks to 0.
			if (curr - player.seekBackwardTime >= 0) {
				player.mediaPlayer.seekTo(curr
						- player.seekBackwardTime);
			} else {
				player.mediaPlayer.seekTo(0);
			}
		}

	}
}
