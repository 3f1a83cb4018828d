/*
 * Fills the two status folders and the saved folder in Robolectric's external storage, then
 * resumes each list screen so it rescans, and checks what it shows. The live list must take only
 * recent files directly inside either status folder, newest first, each labelled Video or Image.
 * The saved grid takes every saved file, newest first, and marks videos. A tap in either must open
 * the viewer with the tapped position, its source tag and the full list in display order.
 */
package com.ixrovio;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovio.constants.AppConstants;
import com.ixrovio.database.DatabaseHandler;
import com.ixrovio.models.StatusModel;
import com.ixrovio.views.activities.LiveStatusActivity;
import com.ixrovio.views.activities.SavedStoriesActivity;
import com.ixrovio.views.activities.StatusViewPagerActivity;
import com.wa.status.saver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5 live statuses and J6 saved statuses: what each list shows, its empty view, and the tap into the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveAndSavedStatusTest {

    /**
     * One hour in milliseconds; file ages are given as multiples of it.
     */
    private static final long HOUR = 3600_000L;

    @Before
    public void setUp() {
        // Granted before any screen starts, so the lists can read storage from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new DatabaseHandler(RuntimeEnvironment.getApplication()).updateIsProVersion(true); // no consent form, no ads
    }

    @Test
    public void liveListsRecentFilesOfBothFoldersNewestFirstAndOpensTheViewer() throws Exception {
        ActivityController<LiveStatusActivity> controller = Robolectric.buildActivity(LiveStatusActivity.class).setup();
        LiveStatusActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.liveStatusRecyclerView);
        // With both folders still empty, the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_notifications).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        File image = file(AppConstants.WHATSAPP_MESSENGER_STATUS_FOLDER, "a.jpg", 2 * HOUR);
        // This file is 25 hours old, so it must be left out of the live list while the 2-hour-old
        // file stays in.
        file(AppConstants.WHATSAPP_MESSENGER_STATUS_FOLDER, "old.jpg", 25 * HOUR);
        // A file inside a subfolder, with the subfolder itself dated now. Age therefore can't be
        // what keeps either of them out of the list.
        file(AppConstants.WHATSAPP_MESSENGER_STATUS_FOLDER, "sub/b.jpg", HOUR).getParentFile().setLastModified(System.currentTimeMillis());
        File video = file(AppConstants.WHATSAPP_BUSINESS_STATUS_FOLDER, "c.mp4", HOUR);
        controller.pause().resume(); // the list is rescanned on resume

        assertEquals(View.GONE, activity.findViewById(R.id.rl_no_notifications).getVisibility());
        // Under Robolectric the list creates no rows until it is measured and laid out; 1080 by
        // 1920 is large enough for both rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Two rows: a.jpg and c.mp4. old.jpg, sub/b.jpg and the sub folder are all absent.
        assertEquals(2, list.getChildCount());
        // c.mp4 is one hour old and a.jpg two, so the video comes first even though it sits in the
        // second folder.
        assertEquals("Video", label(list.getChildAt(0)));
        assertEquals("Image", label(list.getChildAt(1)));

        // Tapping the second row sends position 1 and both items in display order, video then
        // image.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatusViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("recent_story_position", -1));
        assertEquals("incoming_source_live_status", intent.getStringExtra("incoming_source"));
        assertPaths(intent, video, image);
    }

    @Test
    public void savedGridListsFilesNewestFirstMarksVideosAndOpensTheViewer() throws Exception {
        ActivityController<SavedStoriesActivity> controller = Robolectric.buildActivity(SavedStoriesActivity.class).setup();
        SavedStoriesActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.saved_history_grid_view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_saved_stories).getVisibility());

        // The folder is joined to the storage path as text, hence its leading slash.
        File older = file("/.WA Status Saver", "x.png", 30 * HOUR);
        File newer = file("/.WA Status Saver", "y.mp4", HOUR);
        controller.pause().resume();

        assertEquals(View.GONE, activity.findViewById(R.id.no_saved_stories).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Newest first, so position 0 is y.mp4 with its video marker shown, and position 1 is
        // x.png without it. At 30 hours x.png is still listed.
        assertEquals(View.VISIBLE, videoMarker(grid, 0));
        assertEquals(View.GONE, videoMarker(grid, 1));

        // performItemClick passes position 1 and id 1 straight to the item click listener, without
        // a view.
        grid.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatusViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("recent_story_position", -1));
        assertEquals("incoming_source_saved_status", intent.getStringExtra("incoming_source"));
        assertPaths(intent, newer, older);
    }

    /**
     * Creates an empty file under external storage and backdates it by age milliseconds, making
     * parent folders as needed. The createNewFile assertion fails if the file already exists. The
     * file is returned so its path can be compared with the viewer's list.
     */
    private static File file(String folder, String name, long age) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory() + folder, name);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        assertTrue(file.setLastModified(System.currentTimeMillis() - age));
        return file;
    }

    private static String label(View row) {
        // Reads the row's type label, "Video" or "Image" in the tests above.
        return ((TextView) row.findViewById(R.id.live_status_mine_textview)).getText().toString();
    }

    private static int videoMarker(GridView grid, int position) {
        // Asks the adapter for a new cell view rather than a laid-out child, so the grid needs no
        // layout.
        ViewGroup cell = (ViewGroup) grid.getAdapter().getView(position, null, grid);
        return cell.findViewById(R.id.video_icon).getVisibility();
    }

    /**
     * Checks the sizes match, then compares the parcelled status list from the intent with the
     * expected files in order, by path.
     */
    private static void assertPaths(Intent intent, File... expected) {
        ArrayList<StatusModel> list = intent.getParcelableArrayListExtra("status_list");
        assertEquals(expected.length, list.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i].getPath(), list.get(i).getStatusPath());
        }
    }
}
