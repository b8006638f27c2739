/*
 * Records the prepared media's length in milliseconds as duration, which the seeking and progress
 * code read.
 */
package com.misadex.callrecorder.screens;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

	final RecordingPlayer player;

	PlayerPreparedListener(RecordingPlayer player) {
		this.player = player;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		player.duration = mp.getDuration();
	}

}
