/*
 * Checks that opening the home screen and the more-apps screen sends their custom events all the
 * way into the measurement SDK. The interceptor runs on the SDK's thread and copies matching
 * events into a queue. The test thread then drains that queue with timeouts, one expected event
 * after another, in the order the screens are opened.
 */
package com.ixrovio;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.ixrovio.views.activities.HomeActivity;
import com.ixrovio.views.activities.MoreAppsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12: events reach the real Firebase Analytics SDK. They are watched through the SDK's own event
 * interceptor (the hook Tag Manager uses), which its measurement thread calls for each app event
 * after checking it; the interceptor passes each event on unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Filled by the SDK's thread and read by the test thread, so a blocking queue gives a
     * thread-safe handoff and timed waits.
     */
    private final BlockingQueue<Bundle> received = new LinkedBlockingQueue<>();

    @Test
    public void screenAndMoreAppsFragmentEventsReachFirebase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppMeasurementSdk sdk = AppMeasurementSdk.getInstance(app);
        sdk.setEventInterceptor((origin, name, params, timestamp) -> {
            // Keeps only custom events from the app itself. A copy of the params is queued, so the
            // queued bundle is separate from the one forwarded below.
            if ("app".equals(origin) && "custom_event".equals(name)) received.add(new Bundle(params));
            sdk.logEventNoInterceptor(origin, name, params, timestamp);
        });
        // Offline, the more-apps list makes no request; the fragment still logs its opening.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Robolectric.buildActivity(HomeActivity.class).setup();
        awaitEvent("HomeActivity", "Message", "Home Activity Opened");

        Robolectric.buildActivity(MoreAppsActivity.class).setup();
        // The awaited event is the fragment's. The activity's own opening event, logged under its
        // class name, is read and skipped by awaitEvent.
        awaitEvent("More Apps Library", "Message", "More apps opened");
    }

    /**
     * Takes events from the queue and throws away each one that does not match, so an event
     * consumed while waiting for Home can't be matched later. Each wait allows 20 seconds, and the
     * loop ends only on a match or a timeout.
     */
    private void awaitEvent(String label, String action, String category) throws InterruptedException {
        Bundle event;
        while ((event = received.poll(20, TimeUnit.SECONDS)) != null) {
            if (label.equals(event.getString("event_label")) && action.equals(event.getString("action"))
                    && category.equals(event.getString("category"))) {
                return;
            }
        }
        // Reached only after a poll timed out, so event is null here and the assertion always
        // fails, naming the missing label, action and category.
        assertNotNull("Firebase received no event " + label + "/" + action + "/" + category, event);
    }
}
