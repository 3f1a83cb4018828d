package com.ixrovio;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrovio.views.activities.VideoViewerActivity;
import com.wa.status.saver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8 video player: the length text, play and pause, and the tap that toggles the options.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewerTest {

    @Test
    public void showsTheLengthInMinutesSwapsPlayPauseAndTogglesTheOptions() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "x.mp4");
        video.getParentFile().mkdirs();
        video.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(video.getPath())), new ShadowMediaPlayer.MediaInfo(3725000, 0)); // 1 h 2 min 5 s
        VideoViewerActivity activity = Robolectric.buildActivity(VideoViewerActivity.class,
                new Intent().putExtra("media_path", video.getPath())).setup().get();

        assertEquals("0:00/62:05", ((TextView) activity.findViewById(R.id.duration)).getText().toString());
        assertEquals(3725000, ((SeekBar) activity.findViewById(R.id.seekbar)).getMax());

        assertEquals(R.drawable.ic_video_media_pause, icon(activity)); // playing once shown
        activity.findViewById(R.id.play_pause).performClick();
        assertEquals(R.drawable.ic_video_media_play, icon(activity));
        activity.findViewById(R.id.play_pause).performClick();
        assertEquals(R.drawable.ic_video_media_pause, icon(activity));

        activity.findViewById(R.id.rootlayout).performClick();
        assertFalse(activity.getSupportActionBar().isShowing());
        activity.findViewById(R.id.video).performClick();
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    private static int icon(VideoViewerActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.play_pause_icon)).getDrawable()).getCreatedFromResId();
    }
}
