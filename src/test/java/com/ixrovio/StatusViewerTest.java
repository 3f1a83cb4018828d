package com.ixrovio;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ixrovio.constants.AppConstants;
import com.ixrovio.database.DatabaseHandler;
import com.ixrovio.models.StatusModel;
import com.ixrovio.views.activities.StatusViewPagerActivity;
import com.ixrovio.views.activities.VideoViewerActivity;
import com.wa.status.saver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7 status viewer: download, share, set as status, delete, info, and the page taps.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusViewerTest {

    private static final String SAVED = "/.WA Status Saver";
    private static final String URI = "content://com.wa.status.saver.provider/external_files/.WA%20Status%20Saver/";

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new DatabaseHandler(RuntimeEnvironment.getApplication()).updateIsProVersion(true); // no consent form, no ads
    }

    @Test
    public void downloadSavesTheLiveStatusThenShareSetAsStatusAndInfoUseTheSavedCopy() throws Exception {
        File live = png(AppConstants.WHATSAPP_MESSENGER_STATUS_FOLDER, "s.png");
        StatusViewPagerActivity activity = viewer("incoming_source_live_status", 0, live);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.media_options).getVisibility());
        assertFalse(infoShown(activity));

        activity.findViewById(R.id.download).performClick();
        File saved = new File(Environment.getExternalStorageDirectory() + SAVED, "s.png");
        assertArrayEquals(Files.readAllBytes(live.toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals(View.GONE, activity.findViewById(R.id.download).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.media_options).getVisibility());
        assertTrue(infoShown(activity));

        activity.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse(URI + "s.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.whatsapp).performClick();
        Intent status = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", status.getPackage());
        assertEquals(Uri.parse(URI + "s.png"), status.getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // the messenger is not installed
        activity.findViewById(R.id.whatsapp).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.install_whatsapp_messenger), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteInTheSavedListRemovesThePageAndClosesTheScreenWhenNoneIsLeft() throws Exception {
        File first = png(SAVED, "a.png");
        File second = png(SAVED, "b.png");
        StatusViewPagerActivity activity = viewer("incoming_source_saved_status", 0, first, second);
        ViewPager pager = activity.findViewById(R.id.recent_view_pager);

        delete(activity);
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertEquals(1, pager.getAdapter().getCount());
        assertFalse(activity.isFinishing());

        delete(activity);
        assertFalse(second.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imagePageTapTogglesTheOptionsAndVideoPageTapOpensThePlayer() throws Exception {
        File image = png(SAVED, "i.png");
        File video = new File(Environment.getExternalStorageDirectory() + SAVED, "v.mp4");
        assertTrue(video.createNewFile());
        StatusViewPagerActivity activity = viewer("incoming_source_saved_status", 0, image, video);
        ViewPager pager = activity.findViewById(R.id.recent_view_pager);

        page(pager, false).findViewById(R.id.image).performClick();
        assertFalse(activity.getSupportActionBar().isShowing());
        page(pager, false).findViewById(R.id.image).performClick();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        pager.setCurrentItem(1);
        page(pager, true).findViewById(R.id.play_center).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(video.getPath(), player.getStringExtra("media_path"));
    }

    private static StatusViewPagerActivity viewer(String source, int position, File... files) {
        ArrayList<StatusModel> list = new ArrayList<>();
        for (File file : files) {
            list.add(new StatusModel(file.getPath(), String.valueOf(file.lastModified()),
                    file.getName().endsWith(".png") ? "image/png" : "video/mp4"));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusViewPagerActivity.class)
                .putExtra("status_list", list)
                .putExtra("recent_story_position", position)
                .putExtra("incoming_source", source);
        return Robolectric.buildActivity(StatusViewPagerActivity.class, intent).setup().get();
    }

    private static File png(String folder, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory() + folder, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static boolean infoShown(StatusViewPagerActivity activity) {
        ShadowLooper.idleMainLooper();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.status_info).isVisible();
    }

    private static void delete(StatusViewPagerActivity activity) {
        activity.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.fancy_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
    }

    private static View page(ViewPager pager, boolean video) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if ((page.findViewById(R.id.play_center).getVisibility() == View.VISIBLE) == video) {
                return page;
            }
        }
        throw new AssertionError("no " + (video ? "video" : "image") + " page");
    }
}
