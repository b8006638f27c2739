/*
 * Refreshes the elapsed-time and total-time labels and the progress bar, then reschedules itself
 * on the player's handler to run again in 100 ms.
 */
package com.misadex.callrecorder.screens;

import com.misadex.callrecorder.utils.MediaUtils;

class PlaybackProgressUpdater implements Runnable {

	final RecordingPlayer player;

	PlaybackProgressUpdater(RecordingPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		// When mediaPlayer is null, a run neither updates nor reposts, so this run queues no
		// further runs.
		if (player.mediaPlayer != null) {
			long dur = player.duration;
			long curr = player.mediaPlayer.getCurrentPosition();

			player.totalDurationLabel.setText(MediaUtils.formatDuration(dur));
			player.currentDurationLabel.setText(MediaUtils.formatDuration(curr));

			int prog = MediaUtils.getProgressPercentage(curr, dur);

			player.progressBar.setProgress(prog);

			player.handler.postDelayed(this, 100);
		}
	}
}
