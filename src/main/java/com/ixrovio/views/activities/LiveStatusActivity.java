/*
 * Gathers files from two status folders under external storage (named by the messenger and
 * business folder constants), keeps only those modified in the last 24 hours, and lists them
 * newest first in a vertical RecyclerView. onCreate builds the empty list, the adapter and the
 * toolbar. onResume rebuilds the list from disk every time, so the screen picks up files that
 * appeared or aged out while it was hidden. A tap sends the whole list and the tapped position to
 * StatusViewPagerActivity. For non-pro users AdMobHelper runs a consent check, the banner loads
 * through the setupAds callback, and the lifecycle methods pause, resume and destroy it.
 */
package com.ixrovio.views.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixrovio.adapters.WAStatusRecyclerAdapter;
import com.ixrovio.constants.AppConstants;
import com.ixrovio.helpers.AdMobHelper;
import com.ixrovio.interfaces.AdMobConsentInterface;
import com.ixrovio.interfaces.StatusClickInterface;
import com.ixrovio.models.StatusModel;
import com.ixrovio.utils.CommonUtils;
import com.wa.status.saver.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

/**
 * Implements two callbacks: statusSelected is reached from the adapter, which receives this
 * activity in setUpRecyclerView, and setupAds is reached from AdMobHelper, which receives it in
 * onCreate.
 */
public class LiveStatusActivity extends AppCompatActivity implements StatusClickInterface, AdMobConsentInterface {

    String TAG = getClass().getSimpleName();
    Activity mActivity;
    Context mContext;

    Toolbar mToolbar;
    LinearLayoutManager mLayoutManager;

    RecyclerView liveStatusRecyclerView;
    public WAStatusRecyclerAdapter liveStatusRecyclerAdapter;
    /**
     * The same list object is handed to the adapter and to the viewer intent, so it is only
     * changed in place and is assigned just once, in setUpRecyclerView.
     */
    ArrayList<StatusModel> liveStatusList;

    RelativeLayout noStatues, container;

    AdMobHelper adMobHelper;
    AdView mBannerAd;
    /**
     * Read once in onCreate; it gates the consent check, the extra bottom padding and every banner
     * lifecycle call.
     */
    boolean isProVersion;

    // Accepts only files modified within the last 24 hours
    private FileFilter lastModifiedFilter = new FileFilter() {
        public boolean accept(File f) {
            // The cutoff is recomputed on each call: 24 hours is 86,400,000 ms, so a file last
            // modified 23 hours ago passes and one modified 25 hours ago is dropped; directories
            // pass the same test and are skipped later.
            return f.lastModified() > (System.currentTimeMillis() - TimeUnit.HOURS.toMillis(24));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_status);

        mActivity = LiveStatusActivity.this;
        mContext = getApplicationContext();

        mToolbar = findViewById(R.id.toolbar);
        container = findViewById(R.id.root);
        setSupportActionBar(mToolbar);
        // getSupportActionBar can return null, so the try/catch logs the failure instead of
        // crashing onCreate.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setActionBarTitle(mContext.getResources().getString(R.string.live_status));
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        setUpRecyclerView();

        isProVersion = CommonUtils.isProVersion(mContext);
        // Passing this activity as the consent callback is what lets the helper call setupAds
        // later.
        adMobHelper = new AdMobHelper(mActivity, mContext, this, TAG);
        if (!isProVersion) {
            adMobHelper.checkConsentStatus();
            // With clip-to-padding off, the 90dp bottom padding still scrolls with the content, so
            // the last rows can be moved above the banner area shown to non-pro users.
            liveStatusRecyclerView.setClipToPadding(false);
            liveStatusRecyclerView.setPadding(0, 0, 0, (int) CommonUtils.pxFromDp(mContext, 90f));
        }

        CommonUtils.logCustomEvent(TAG, "Message", "Live Status Activity Opened");
    }

    private void setActionBarTitle(String title) {
        try {
            // The title goes through CommonUtils.setCustomFont, and any failure is only logged.
            getSupportActionBar().setTitle(CommonUtils.setCustomFont(title, mContext));
        } catch (Exception exception) {
            Log.d(TAG, exception.getMessage());
        }
    }

    private void setUpRecyclerView() {
        liveStatusRecyclerView = findViewById(R.id.liveStatusRecyclerView);
        noStatues = findViewById(R.id.rl_no_notifications);

        container = findViewById(R.id.root);

        liveStatusList = new ArrayList<>();
        // The adapter keeps a reference to liveStatusList, so later in-place changes only need
        // notifyDataSetChanged.
        liveStatusRecyclerAdapter = new WAStatusRecyclerAdapter(mActivity, mContext, liveStatusList, "adapter.today-stories", this);

        mLayoutManager = new LinearLayoutManager(mContext);
        liveStatusRecyclerView.setLayoutManager(mLayoutManager);
        liveStatusRecyclerView.setItemAnimator(new DefaultItemAnimator());
        liveStatusRecyclerView.setAdapter(liveStatusRecyclerAdapter);
    }

    private void showLiveStatuses() {

        // Clearing and notifying first means the adapter never shows rows from the previous scan
        // while the folders are re-read.
        if (!liveStatusList.isEmpty()) {
            liveStatusList.clear();
            liveStatusRecyclerAdapter.notifyDataSetChanged();
        }

        final File statusDirectoryMessenger = new File(Environment.getExternalStorageDirectory().toString() + AppConstants.WHATSAPP_MESSENGER_STATUS_FOLDER);
        final File statusDirectoryBusiness = new File(Environment.getExternalStorageDirectory().toString() + AppConstants.WHATSAPP_BUSINESS_STATUS_FOLDER);
        // listFiles returns null when a folder is missing or unreadable; the checks below skip
        // that folder, so either one may be absent.
        final File statusListMessengerFiles[] = statusDirectoryMessenger.listFiles(lastModifiedFilter);
        final File statusListBusinessFiles[] = statusDirectoryBusiness.listFiles(lastModifiedFilter);

        if (statusDirectoryMessenger.exists() && statusListMessengerFiles != null) {

            for (File statusInfo : statusListMessengerFiles) {
                // The age filter also passes subfolders, so they are removed here.
                if (statusInfo.isDirectory()) {
                    continue;
                }

                // The timestamp is stored as the decimal string of lastModified milliseconds, and
                // the MIME type comes from the file URI.
                liveStatusList.add(new StatusModel(statusInfo.getPath(), String.valueOf(statusInfo.lastModified()), CommonUtils.getMimeType(Uri.fromFile(statusInfo), mContext)));
            }
        }

        if (statusDirectoryBusiness.exists() && statusListBusinessFiles != null) {

            for (File statusInfo : statusListBusinessFiles) {
                if (statusInfo.isDirectory()) {
                    continue;
                }

                liveStatusList.add(new StatusModel(statusInfo.getPath(), String.valueOf(statusInfo.lastModified()), CommonUtils.getMimeType(Uri.fromFile(statusInfo), mContext)));
            }
        }

        // Newest statuses first
        Collections.sort(liveStatusList, new Comparator<StatusModel>() {
            @Override
            public int compare(StatusModel f1, StatusModel f2) {
                // Arguments are swapped for descending order on the text form, so for timestamps
                // with the same number of digits the larger comes first, e.g. "90000" before
                // "80000".
                return f2.getStatusTimestamp().compareToIgnoreCase(f1.getStatusTimestamp());
            }
        });

        liveStatusRecyclerAdapter.notifyDataSetChanged();

        // Exactly one of the list and the empty-state view is visible after each scan.
        if (liveStatusList.isEmpty()) {
            noStatusAvailable();
            CommonUtils.logCustomEvent(TAG, "Message", "Live Status Empty");
        } else {
            statusAvailable();
            CommonUtils.logCustomEvent(TAG, "Message", "Live Status Available");
        }
    }

    private void statusAvailable() {
        liveStatusRecyclerView.setVisibility(RecyclerView.VISIBLE);
        noStatues.setVisibility(RelativeLayout.GONE);
    }

    private void noStatusAvailable() {
        liveStatusRecyclerView.setVisibility(RecyclerView.GONE);
        noStatues.setVisibility(RelativeLayout.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen; true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void statusSelected(int position) {
        Intent intent = new Intent(mActivity, StatusViewPagerActivity.class);
        intent.putExtra("recent_story_position", position);
        // The viewer gets the full list and the tapped index, and the source tag tells it which
        // screen opened it.
        intent.putExtra("status_list", liveStatusList);
        intent.putExtra("incoming_source", "incoming_source_live_status");
        startActivity(intent);

        CommonUtils.logCustomEvent(TAG, "Message", "Live Status Clicked");
    }

    @Override
    public void setupAds() {
        // Runs when AdMobHelper calls back through AdMobConsentInterface; only then is the banner
        // looked up and loaded.
        initAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, including the first one after onCreate.
        showLiveStatuses();
        if (!isProVersion) {
            // mBannerAd stays null until setupAds runs, so both the loaded flag and the null check
            // guard the call.
            if (adMobHelper.isAdsLoaded()) {
                if (mBannerAd != null)
                    mBannerAd.resume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isProVersion) {
            if (adMobHelper.isAdsLoaded()) {
                if (mBannerAd != null)
                    mBannerAd.pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isProVersion) {
            if (adMobHelper.isAdsLoaded()) {
                if (mBannerAd != null)
                    mBannerAd.destroy();
            }
        }
    }

    private void initAds() {
        loadBannerAd();
    }

    private void loadBannerAd() {
        // This is the only place mBannerAd is assigned.
        mBannerAd = findViewById(R.id.bannerAd);
        mBannerAd.loadAd(adMobHelper.getRequestBuilder());
    }

    private void loadInterstitialAd() {
    }
}
