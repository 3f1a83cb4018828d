/*
 * Application entry point that prepares app-wide services when the process starts. MultiDex is
 * installed in attachBaseContext. onCreate then sets up analytics, the IkvaAppController library,
 * the more-apps event hook, vector resources, the default font override and AdMob, in that order.
 * The class also acts as the more-apps fragment's event listener and passes each event on to
 * CommonUtils.logCustomEvent.
 */
package com.ixrovio;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.calrerix.views.IkvaAppController;
import com.calrerix.views.fragments.MoreAppsLibraryFragment;
import com.ixrovio.others.FontsOverride;
import com.ixrovio.utils.CommonUtils;

public class AppController extends Application implements MoreAppsLibraryFragment.MoreAppsFragmentInterface {
    private static FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before onCreate runs any code that
        // loads classes from secondary dex files.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        IkvaAppController.start(this);
        MoreAppsLibraryFragment.registerApp(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        FontsOverride.setDefaultFont(this, "MONOSPACE", "NotoSansBold.ttf");
        // Initialize the Google AdMob SDK
        MobileAds.initialize(this);
    }

    @Override
    public void logCustomEvent(String eventLabel, String action, String category) {
        CommonUtils.logCustomEvent(eventLabel, action, category);
    }

    public static FirebaseAnalytics getFirebaseAnalyticsInstance() {
        return mFirebaseAnalytics;
    }
}
