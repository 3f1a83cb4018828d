/*
 * Plays one video file whose path comes from the "media_path" intent extra, with a play/pause
 * button, a seek bar, an elapsed/total time label and a centre play icon. A MediaPlayer built from
 * the same path is used only to read the total length, which sets the seek bar maximum and the
 * total-time text, while playback itself runs in the VideoView. The field seekPosition is shared
 * state: seek bar drags, the repeating update Runnable and the completion listener write it, and
 * playVideo seeks to it before each start. Tapping the screen slides the control bar and toolbar
 * out of view or back, and onPause and onResume pause and restart playback.
 */
package com.ixrovio.views.activities;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.ixrovio.utils.CommonUtils;
import com.wa.status.saver.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoViewerActivity extends AppCompatActivity {

    String TAG = VideoViewerActivity.class.getSimpleName();
    /**
     * True while the control bar and toolbar are shown; toggleOptions flips it after each slide,
     * so taps alternate between hiding and showing.
     */
    boolean isUp = true;
    Toolbar mToolbar;
    RelativeLayout rootlayout, playPauseLayout, playCenterIcon;
    LinearLayout mediaOptions;
    AppCompatImageView playPauseIcon;
    SeekBar seekBar;
    TextView duration;
    String mediaPath, inComingSource;
    /**
     * Both values are milliseconds, the unit used by MediaPlayer.getDuration and VideoView.seekTo,
     * so the seek bar range maps directly onto video time.
     */
    int seekPosition, maxDuration;
    MediaPlayer mediaPlayer;
    String maxDurationText;
    VideoView video;

    Activity mActivity;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_viewer);
        mActivity = this;
        mContext = getApplicationContext();

        mToolbar = findViewById(R.id.toolbar);
        rootlayout = findViewById(R.id.rootlayout);
        video = findViewById(R.id.video);
        mediaOptions = findViewById(R.id.media_options);
        playPauseLayout = findViewById(R.id.play_pause);
        playPauseIcon = findViewById(R.id.play_pause_icon);
        seekBar = findViewById(R.id.seekbar);
        duration = findViewById(R.id.duration);
        playCenterIcon = findViewById(R.id.play_center);

        setSupportActionBar(mToolbar);


        mediaPath = getIntent().getStringExtra("media_path");
        inComingSource = "fragment_type_videos";
        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(null);
            }
        } catch (Exception e) {
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.release();
        // MediaPlayer.create returns null when the path cannot be opened; getVideoDuration then
        // catches the failure and returns 0, leaving a seek bar maximum of 0 and a total of
        // "0:00".
        mediaPlayer = MediaPlayer.create(this, Uri.parse(mediaPath));
        maxDuration = (int) getVideoDuration();
        maxDurationText = formatVideoDuration(maxDuration);
        seekBar.setMax(maxDuration);
        updateDurationText(formatVideoDuration(0L), maxDurationText);

        // Playback starts from 100 ms rather than 0, because playVideo always seeks to
        // seekPosition before starting.
        seekPosition = 100;
        if (!inComingSource.equals("fragment_type_gif")) {
            initListeners();
        }

        video.setVideoPath(mediaPath);

        if (inComingSource.equals("fragment_type_gif")) {
            mediaOptions.setVisibility(View.INVISIBLE);
        } else {
            initVideo();
        }

        // This removes the update that initVideo just posted; onResume, which runs after onCreate,
        // calls initVideo again and posts it anew.
        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);

        CommonUtils.logCustomEvent(TAG, "Message", "Video viewer opened - " + inComingSource);
    }

    private void hideCenterPlayIcon() {
        playCenterIcon.setVisibility(View.GONE);
        CommonUtils.logCustomEvent(TAG, "Message", "Hide center play button - " + inComingSource);
    }

    private void showCenterPlayIcon() {
        if (!inComingSource.equals("fragment_type_gif")) {
            playCenterIcon.setVisibility(View.VISIBLE);
            CommonUtils.logCustomEvent(TAG, "Message", "Show center play button - " + inComingSource);
        }
    }

    /**
     * Called from onCreate and from every onResume, so coming back to the screen restarts playback
     * at seekPosition. The seek and pause come first, and playVideo then seeks again and starts.
     */
    private void initVideo() {
        if (inComingSource.equals("fragment_type_gif")) {
            playVideo();
        } else {
            video.seekTo(seekPosition);
            video.pause();
            playVideo();
        }
    }

    /**
     * For example, 5 s into a 90 s video the label reads "0:05/1:30".
     */
    private void updateDurationText(String progressDuration, String maxDuration) {
        duration.setText(progressDuration + "/" + maxDuration);
    }

    private void initListeners() {

        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Resetting to 100 ms means the next play starts near the beginning instead of at
                // the end; pauseVideo then shows the centre icon for that.
                seekPosition = 100;
                if (inComingSource.equals("fragment_type_gif")) {
                    playVideo();
                } else {
                    pauseVideo();
                }
                CommonUtils.logCustomEvent(TAG, "Message", "Video completed - " + inComingSource);
            }
        });

        mediaOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.logCustomEvent(TAG, "Clicked", "Media options clicked - " + inComingSource);
            }
        });

        rootlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOptions();
                CommonUtils.logCustomEvent(TAG, "Clicked", "Root layout - " + inComingSource);
            }
        });

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleOptions();
                CommonUtils.logCustomEvent(TAG, "Clicked", "Video clicked - " + inComingSource);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The update Runnable's setProgress also triggers this callback, so without the
                // check every tick would seek the video to its own position.
                if (fromUser) {
                    seekPosition = progress;
                    video.seekTo(seekPosition);
                    updateDurationText(formatVideoDuration(seekPosition), maxDurationText);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        playPauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleVideo();
                CommonUtils.logCustomEvent(TAG, "Clicked", "Play pause layout clicked - " + inComingSource);
            }
        });

        playCenterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
                CommonUtils.logCustomEvent(TAG, "Clicked", "Center play icon clicked - " + inComingSource);
            }
        });

    }

    private void toggleVideo() {
        if (video.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }


    /**
     * Removing the callbacks stops the once-a-second loop, so seekPosition keeps the last value
     * the loop read before the pause.
     */
    private void pauseVideo() {
        video.pause();
        playPauseIcon.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.ic_video_media_play));
        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
        showCenterPlayIcon();
        CommonUtils.logCustomEvent(TAG, "Message", "Pause video - " + inComingSource);
    }

    /**
     * Posting with zero delay starts the update loop at once, and the Runnable then reposts itself
     * every second.
     */
    private void playVideo() {
        video.seekTo(seekPosition);
        video.start();
        playPauseIcon.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.ic_video_media_pause));
        mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
        hideCenterPlayIcon();
        CommonUtils.logCustomEvent(TAG, "Message", "Play video - " + inComingSource);
    }


    private void toggleOptions() {

        // Both branches use the action bar that onCreate set from the toolbar.
        if (isUp) {
            slideDown(mediaOptions);
            getSupportActionBar().hide();
            CommonUtils.logCustomEvent(TAG, "Message", "Toggle options - hiding - " + inComingSource);
        } else {
            slideUp(mediaOptions);
            getSupportActionBar().show();
            CommonUtils.logCustomEvent(TAG, "Message", "Toggle options - showing - " + inComingSource);
        }
        isUp = !isUp;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's Up arrow behaves like the back button; every item is reported as
            // handled.
            onBackPressed();
        }
        return true;
    }


    /**
     * The view is made visible first, then animated from one view-height below its place back to
     * rest over 250 ms; fill-after keeps the end position once the animation ends.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(250);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public void slideDown(View view) {
        // Visibility is left unchanged: the bar is only drawn one view-height lower, and
        // fill-after keeps it there until slideUp runs.
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(250);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Any failure, including a null player, yields 0, so callers always get a usable non-negative
     * maximum.
     */
    private long getVideoDuration() {
        int videoDuration = 0;
        try {
            videoDuration = mediaPlayer.getDuration();
        } catch (Exception e) {
            return 0L;
        }
        return videoDuration;
    }

    /**
     * Minutes are taken whole and the seconds are what remains: 95,000 ms gives 1 minute and 95 −
     * 60 = 35 seconds, so "1:35". Hours are not split out, so 3,900,000 ms shows as "65:00".
     */
    private String formatVideoDuration(long duration) {
        return String.format(Locale.getDefault(), "%d:%02d"
                , TimeUnit.MILLISECONDS.toMinutes(duration)
                , TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
    }


    // Updates the seek bar and duration text once a second while playing
    private Handler mSeekbarUpdateHandler = new Handler();
    private Runnable mUpdateSeekbar = new Runnable() {
        @Override
        public void run() {
            // Saving the current position here lets a later playVideo, after a pause or onResume,
            // continue from where playback was.
            seekPosition = video.getCurrentPosition();
            seekBar.setProgress(seekPosition);
            updateDurationText(formatVideoDuration(seekPosition), maxDurationText);
            // The Runnable reposts itself, so the loop runs until pauseVideo or onDestroy removes
            // it from the handler.
            mSeekbarUpdateHandler.postDelayed(this, 1000);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player that was only used to read the duration, and stops the update loop
        // so it no longer touches views after the activity is destroyed. Exceptions are ignored.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // seekPosition holds the value from the last one-second tick, so when onResume restarts
        // playback it can begin up to a second earlier than the point where the video stopped.
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initVideo();
    }

}
