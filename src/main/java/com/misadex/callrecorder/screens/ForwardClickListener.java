/*
 * Jumps playback forward by seekForwardTime milliseconds, stopping at duration.
 */
package com.misadex.callrecorder.screens;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {

	final RecordingPlayer player;

	ForwardClickListener(RecordingPlayer player) {
		this.player = player;
	}

	@Override
	public void onClick(View v) {

		if (player.mediaPlayer != null) {
			int curr = player.mediaPlayer.getCurrentPosition();

			// Example: at 55000 with a 10000 step and a 60000 duration, 65000 is past the end, so
			// playback seeks to 60000.
			if (player.seekForwardTime + curr <= player.duration) {
				player.mediaPlayer.seekTo(curr + player.seekForwardTime);
			} else {
				player.mediaPlayer.seekTo(player.duration);
			}
		}

	}
}
