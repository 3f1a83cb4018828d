/*
 * Starts the app under Robolectric and checks that the manifest's application is AppController. It
 * also checks that the analytics instance and the library's request queue exist once the app is
 * created, and that the splash screen comes up without closing itself.
 */
package com.ixrovio;

import com.calrerix.views.IkvaAppController;
import com.ixrovio.views.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * J1: the manifest's application class sets up its parts and the launcher activity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndSplashShows() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertNotNull(AppController.getFirebaseAnalyticsInstance());
        assertNotNull(IkvaAppController.getRequestQueue());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // After create, start and resume the splash is still open, because its routing waits on
        // the main looper.
        assertFalse(splash.isFinishing());
    }
}
