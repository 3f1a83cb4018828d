/*
 * Home screen with four floating buttons, each opening another activity and logging the click. Ads
 * apply only when CommonUtils reports no pro version: onCreate asks AdMobHelper to check consent,
 * and setupAds, the AdMobConsentInterface callback handed to AdMobHelper, loads the banner. The
 * resume, pause and destroy lifecycle steps are forwarded to the banner only when ads count as
 * loaded and the banner view has been fetched, using the same isProVersion flag read once in
 * onCreate.
 */
package com.ixrovio.views.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixrovio.helpers.AdMobHelper;
import com.ixrovio.interfaces.AdMobConsentInterface;
import com.ixrovio.utils.CommonUtils;
import com.wa.status.saver.R;

public class HomeActivity extends AppCompatActivity implements AdMobConsentInterface {

    String TAG = HomeActivity.class.getSimpleName();

    Context mContext;
    Activity mActivity;

    FloatingActionButton recentStories;
    FloatingActionButton savedStories;
    FloatingActionButton statusSettings;
    FloatingActionButton moreApps;
    RelativeLayout container;

    AdMobHelper adMobHelper;
    AdView mBannerAd;
    /**
     * Read once in onCreate, so a purchase made elsewhere takes effect here only when a new
     * HomeActivity is created.
     */
    boolean isProVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        try {
            getSupportActionBar().hide();
        } catch (Exception e) {

        }

        mActivity = HomeActivity.this;
        mContext = getApplicationContext();

        container = findViewById(R.id.container);

        recentStories = findViewById(R.id.fab_recent_stories);
        savedStories = findViewById(R.id.fab_saved_stories);
        statusSettings = findViewById(R.id.fab_settings);
        moreApps = findViewById(R.id.fab_more_apps);

        isProVersion = CommonUtils.isProVersion(mContext);
        // HomeActivity.this is passed as the AdMobConsentInterface, which is how setupAds can be
        // called back on this activity.
        adMobHelper = new AdMobHelper(mActivity, mContext, HomeActivity.this, TAG);

        recentStories.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, LiveStatusActivity.class));
            CommonUtils.logCustomEvent(TAG, "Clicked", "Live Status");
        });

        savedStories.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, SavedStoriesActivity.class));
            CommonUtils.logCustomEvent(TAG, "Clicked", "Saved Status");
        });

        statusSettings.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
            CommonUtils.logCustomEvent(TAG, "Clicked", "Settings");
        });

        moreApps.setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, MoreAppsActivity.class));
            CommonUtils.logCustomEvent(TAG, "Clicked", "More Apps");
        });

        // Pro users skip the consent check entirely, so setupAds is not reached from here and
        // mBannerAd stays null.
        if (!isProVersion) adMobHelper.checkConsentStatus();

        CommonUtils.logCustomEvent(TAG, "Message", "Home Activity Opened");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void setupAds() {
        initAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All three checks guard the same banner: pro users never load it, and mBannerAd is still
        // null if setupAds has not run yet.
        if (!isProVersion && adMobHelper.isAdsLoaded() && mBannerAd != null) mBannerAd.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isProVersion && adMobHelper.isAdsLoaded() && mBannerAd != null) mBannerAd.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isProVersion && adMobHelper.isAdsLoaded() && mBannerAd != null) mBannerAd.destroy();
    }

    private void initAds() {
        loadBannerAd();
    }

    private void loadBannerAd() {
        // The banner view is looked up only here, which is why the lifecycle methods must test
        // mBannerAd for null.
        mBannerAd = findViewById(R.id.bannerAd);
        mBannerAd.loadAd(adMobHelper.getRequestBuilder());
    }

    private void loadInterstitialAd() {
    }

}
