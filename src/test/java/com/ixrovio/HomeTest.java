/*
 * Drives the home screen under Robolectric. Each floating button must start its own screen. For a
 * user without pro, the ad consent form must appear before the banner loads, and the chosen option
 * must be carried into later ad requests.
 */
package com.ixrovio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.ixrovio.helpers.AdMobHelper;
import com.ixrovio.views.activities.HomeActivity;
import com.ixrovio.views.activities.LiveStatusActivity;
import com.ixrovio.views.activities.MoreAppsActivity;
import com.ixrovio.views.activities.SavedStoriesActivity;
import com.ixrovio.views.activities.SettingsActivity;
import com.wa.status.saver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 the home buttons, J11 consent then banner for a non-pro user (the pro case: ProVersionTest). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void eachButtonOpensItsScreen() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The two arrays are paired by index: buttons[i] must start screens[i].
        int[] buttons = {R.id.fab_recent_stories, R.id.fab_saved_stories, R.id.fab_settings, R.id.fab_more_apps};
        Class<?>[] screens = {LiveStatusActivity.class, SavedStoriesActivity.class, SettingsActivity.class, MoreAppsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the oldest recorded launch, so checking right after
            // each click matches that click's screen.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void consentFormThenBannerLoadsWithTheChoice() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AdView banner = home.findViewById(R.id.bannerAd);
        // Runs the tasks posted during setup, which is when the consent form shows.
        ShadowLooper.idleMainLooper();

        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // No ad request is made before a consent choice exists.
        assertFalse(banner.isLoading());
        assertEquals("Non-personalized ads", form.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The negative button is the non-personalized option, as its label checked above shows.
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs whatever the click posted to the main looper before the checks below.
        ShadowLooper.idleMainLooper();

        assertFalse(form.isShowing());
        assertTrue(banner.isLoading());
        Context context = home.getApplicationContext();
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(context).getConsentStatus());
        // A fresh helper reads the stored choice. Its request builder carries the "npa" network
        // extra as "1" for the AdMob adapter, the flag for non-personalized ads.
        assertEquals("1", new AdMobHelper(home, "test").getRequestBuilder()
                .getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}
