/*
 * Plays one recording file, given the phone number, title and path in intent extras, with
 * play/pause, seek buttons and a draggable seek bar. onCreate creates the MediaPlayer and
 * registers this activity as its completion listener and the seek bar's listener, then starts
 * playback with playFile. Progress updates run through a Handler-posted PlaybackProgressUpdater.
 * Seek-bar drags stop those posts and resume them after the seek. Paid users see the contact
 * photo; others see a medium-rectangle ad in the thumbnail area. onDestroy stops and releases the
 * player and sets it to null, which the null checks elsewhere rely on.
 */
package com.misadex.callrecorder.screens;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.misadex.callrecorder.R;
import com.misadex.callrecorder.RecorderApplication;
import com.misadex.callrecorder.utils.MediaUtils;
import com.misadex.callrecorder.utils.ToastUtils;

import java.io.IOException;

public class RecordingPlayer extends Activity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
    private ImageView contactImage;
    ImageButton playButton;
    private ImageButton forwardButton;
    private ImageButton backwardButton;
    MediaPlayer mediaPlayer;
    SeekBar progressBar;
    private TextView titleView;
    private TextView fileNameView;
    TextView currentDurationLabel;
    TextView totalDurationLabel;
    private AdView adView;
    private LinearLayout thumbnailLayout;
    /**
     * Total length used to convert seek-bar progress into a player position; it stays 0 until
     * something assigns it.
     */
    int duration = 0;
    /**
     * Created on the thread that builds the activity, the UI thread, so posted updates run where
     * views can be changed.
     */
    Handler handler = new Handler();
    int seekForwardTime = 5000;
    int seekBackwardTime = 5000;
    private Runnable progressUpdater = new PlaybackProgressUpdater(this);

    @Override
    protected void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    /**
     * Posts progressUpdater once, 100 ms from now, on the handler.
     */
    public void updateProgressBar() {
        this.handler.postDelayed(this.progressUpdater, 100);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Removing pending updates while the user drags stops the updater from moving the thumb
        // back under the finger.
        this.handler.removeCallbacks(this.progressUpdater);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        try {
            if (this.mediaPlayer != null) {
                this.handler.removeCallbacks(this.progressUpdater);
                // Progress is on the 0 to 100 scale that playFile sets, and
                // MediaUtils.calculateSeekPosition turns it into a position using duration;
                // updates restart after the seek.
                this.mediaPlayer.seekTo(MediaUtils.calculateSeekPosition(seekBar.getProgress(), this.duration));
                updateProgressBar();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * reset() returns the player to idle, which setDataSource requires. prepare() blocks until the
     * file is ready, and start follows. Failures are logged, and a file that can't be read is also
     * reported as not found.
     */
    public void playFile(String fileName) {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.reset();
                this.mediaPlayer.setDataSource(fileName);
                // The prepared listener is set before prepare(), so it is in place when
                // preparation completes.
                this.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
                this.mediaPlayer.prepare();
                this.mediaPlayer.start();
                this.playButton.setImageResource(R.drawable.btn_pause);
                this.progressBar.setProgress(0);
                // The seek bar works in percent, from 0 to 100, not in milliseconds.
                this.progressBar.setMax(100);
                updateProgressBar();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
            ToastUtils.showToast(this, getString(R.string.toast3));
        }
    }

    @Override
    public void onBackPressed() {
        // Pending progress updates are removed so none run after the screen is left with back.
        this.handler.removeCallbacks(this.progressUpdater);
        super.onBackPressed();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Only the button icon changes; the player is left in its completed state for a later play
        // tap.
        if (this.mediaPlayer != null) {
            this.playButton.setImageResource(R.drawable.btn_play);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player);
        String recordingFileNumber = getIntent().getStringExtra("MCRRecordingPhoneNumber");
        String recordingName = getIntent().getStringExtra("MCRRecordingFileTitle");
        String recordingFileName = getIntent().getStringExtra("MCRRecordingFileName");
        // An empty or missing path shows a toast and finishes before any view or player is set up,
        // so nothing else in onCreate runs.
        if (recordingFileName == null || recordingFileName.equals("")) {
            ToastUtils.showToast(this, getString(R.string.toast3));
            finish();
            return;
        }
        this.playButton = (ImageButton) findViewById(R.id.btnPlay);
        this.forwardButton = (ImageButton) findViewById(R.id.btnForward);
        this.backwardButton = (ImageButton) findViewById(R.id.btnBackward);
        this.contactImage = (ImageView) findViewById(R.id.contactImage);
        this.progressBar = (SeekBar) findViewById(R.id.songProgressBar);
        this.titleView = (TextView) findViewById(R.id.songTitle);
        this.fileNameView = (TextView) findViewById(R.id.songFile);
        this.currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        this.totalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        this.thumbnailLayout = (LinearLayout) findViewById(R.id.songThumbnail);
        // Paid users see the contact photo; others get a medium-rectangle AdView created in code
        // and added to the thumbnail layout.
        if (RecorderApplication.proPlusPurchased || RecorderApplication.proPurchased || RecorderApplication.noAdsPurchased) {
            this.contactImage.setVisibility(View.VISIBLE);
        } else {
            this.contactImage.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            this.adView = new AdView(this);
            this.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            this.adView.setAdUnitId("YOUR_AD_UNIT_ID");
            this.adView.loadAd(adRequest);
            AdRequest adRequest2 = new AdRequest.Builder().build();
            this.thumbnailLayout.addView(this.adView);
            this.adView.loadAd(adRequest2);
        }
        this.titleView.setText(recordingName);
        this.fileNameView.setText(recordingFileName);
        // A null photo URI leaves the layout's default image.
        Uri contactImageUri = MediaUtils.getContactPhotoUri(this, recordingFileNumber);
        if (contactImageUri != null) {
            this.contactImage.setImageURI(contactImageUri);
        }
        this.mediaPlayer = new MediaPlayer();
        this.progressBar.setOnSeekBarChangeListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        // Both listeners are registered before playFile, so completion and seek events are handled
        // from the first play.
        playFile(recordingFileName);
        this.playButton.setOnClickListener(new PlayPauseClickListener(this));
        this.forwardButton.setOnClickListener(new ForwardClickListener(this));
        this.backwardButton.setOnClickListener(new RewindClickListener(this));
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
        // The player is stopped and released after the activity's own teardown and set to null, so
        // later callbacks that check for null do nothing.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }
}
