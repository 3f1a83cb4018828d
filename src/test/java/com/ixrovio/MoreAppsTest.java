/*
 * Runs the more-apps screen against a catalog server started once for the whole class. It checks
 * that the screen opens from the home button and fills from the server, and that an item tap opens
 * that app's link. It also checks that the device language picks the catalog, and that an offline
 * start shows an error layout whose retry loads the list once a network is back. loadedList
 * bridges the asynchronous load by running the main looper until the adapter has items.
 */
package com.ixrovio;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrerix.R;
import com.ixrovio.views.activities.HomeActivity;
import com.ixrovio.views.activities.MoreAppsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import catalog.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13: More apps lists the stand-in catalog's apps without this app, opens an app's link on a tap,
 * and offers a retry when offline.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    @BeforeClass
    public static void startCatalog() throws Exception {
        // Started before any test, since each test's screen requests the catalog as it opens.
        CatalogServer.start();
    }

    /**
     * Waits (at most 10 s) for the catalog's answer and lays the list out.
     */
    private static RecyclerView loadedList(MoreAppsActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.more_apps_recycler_view);
        // At most 100 rounds of 100 ms. It stops as soon as the adapter holds any item and falls
        // through unchanged if none arrives, so the asserts that follow report the failure.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            // Runs whatever the load has posted to the main looper; the sleep gives work on other
            // threads time to finish.
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // Under Robolectric rows exist only after measure and layout, and name() reads laid-out
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * Reads the app name of the laid-out row at index, so only rows that fit in the 480 by 1600
     * layout can be read.
     */
    private static String name(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.more_apps_app_name)).getText().toString();
    }

    @Test
    public void homeButtonOpensTheCatalogListAndATapOpensTheLink() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home button's id comes from the app's resource class, because the R imported here is
        // the library's.
        home.findViewById(com.wa.status.saver.R.id.fab_more_apps).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreAppsActivity.class.getName(), started.getComponent().getClassName());
        // Built from the recorded intent, so the screen gets exactly what the home button sent.
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class, started).setup().get();

        RecyclerView list = loadedList(activity);

        // Two entries are expected: the catalog's apps except this one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Notes Keeper", name(list, 0));
        assertEquals("Step Counter", name(list, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.error_response_linear_layout).getVisibility());

        // The click listener sits on the card inside the row, not on the row itself.
        list.getChildAt(1).findViewById(R.id.more_apps_details_card_layout).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://apps.example/steps", view.getDataString());
    }

    @Test
    public void portugueseLocaleGetsThePortugueseCatalog() throws Exception {
        Locale before = Locale.getDefault();
        // Set before the screen is built, so the request it makes at creation uses Portuguese. It
        // is restored in finally so later tests in this JVM keep the old default.
        Locale.setDefault(new Locale("pt"));
        try {
            MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
            assertEquals("Guarda Notas", name(loadedList(activity), 0));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void offlineShowsTheErrorLayoutAndRetryLoadsOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back before the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_response_linear_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.more_apps_recycler_view).getVisibility());

        activity.findViewById(R.id.try_again_button_layout).performClick();
        // Retrying while still offline shows only a toast.
        assertEquals(activity.getString(R.string.please_check_your_internet_connection), ShadowToast.getTextOfLatestToast());

        final List<Integer> inserted = new ArrayList<>();
        // The observer records where each insert starts.
        activity.<RecyclerView>findViewById(R.id.more_apps_recycler_view).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        inserted.add(positionStart);
                    }
                });
        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.findViewById(R.id.try_again_button_layout).performClick();
        assertEquals("Step Counter", name(loadedList(activity), 1));
        // Two notifications, starting at 0 and then 1, mean the apps arrive one at a time into a
        // list the offline tap left empty.
        assertEquals(Arrays.asList(0, 1), inserted);
        assertEquals(View.GONE, activity.findViewById(R.id.error_response_linear_layout).getVisibility());
    }
}
