/*
 * Toggles playback and sets the button icon to the action the next tap will perform.
 */
package com.misadex.callrecorder.screens;

import android.view.View;

import com.misadex.callrecorder.R;

class PlayPauseClickListener implements View.OnClickListener {

	final RecordingPlayer player;

	PlayPauseClickListener(RecordingPlayer player) {
		this.player = player;
	}

	@Override
	public void onClick(View v) {

		// Without a media player the tap does nothing and the icon is left unchanged.
		if (player.mediaPlayer != null) {
			if (player.mediaPlayer.isPlaying()) {
				player.mediaPlayer.pause();

				player.playButton.setImageResource(R.drawable.btn_play);
			} else {
				player.mediaPlayer.start();

				player.playButton.setImageResource(R.drawable.btn_pause);
			}
		}

	}
}
