/*
 * Shows every file in the ".WA Status Saver" folder on external storage as a grid, newest first,
 * with no age limit. onCreate wires the grid to a list that the adapter shares, and onResume
 * rescans the folder each time, so deletions made from the settings screen show up on return. A
 * tap passes the list and the position to StatusViewPagerActivity, tagged as coming from saved
 * statuses. Ads follow the same consent-then-setupAds path and lifecycle guards as the live status
 * screen, and are skipped entirely for pro users.
 */
package com.ixrovio.views.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.ixrovio.adapters.SavedStoriesGridAdapter;
import com.ixrovio.helpers.AdMobHelper;
import com.ixrovio.interfaces.AdMobConsentInterface;
import com.ixrovio.models.StatusModel;
import com.ixrovio.utils.CommonUtils;
import com.wa.status.saver.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SavedStoriesActivity extends AppCompatActivity implements AdMobConsentInterface {

    String TAG = getClass().getSimpleName();
    GridView gridView;

    SavedStoriesGridAdapter savedStatusGridAdapter;

    /**
     * Shared with the grid adapter and the viewer intent; it is only cleared and refilled, never
     * replaced.
     */
    ArrayList<StatusModel> savedStatusList;
    Activity mActivity;
    Context mContext;
    Toolbar mToolbar;
    RelativeLayout noSavedStatus;
    RelativeLayout savedStoriesRoot;

    AdMobHelper adMobHelper;
    AdView mBannerAd;
    boolean isProVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_stories);

        mActivity = SavedStoriesActivity.this;
        mContext = getApplicationContext();

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        try {
            getSupportActionBar().setTitle(getResources().getString(R.string.saved_status));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
        }

        // The list is created before the adapter so that both refer to the same object.
        savedStatusList = new ArrayList<>();
        noSavedStatus = findViewById(R.id.no_saved_stories);
        savedStoriesRoot = findViewById(R.id.saved_history_root);

        gridView = findViewById(R.id.saved_history_grid_view);
        savedStatusGridAdapter = new SavedStoriesGridAdapter(savedStatusList, this.getApplicationContext());
        gridView.setAdapter(savedStatusGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions line up with savedStatusList indexes because the adapter is built
                // from that same list.
                singleClickMethod(position);
            }
        });

        isProVersion = CommonUtils.isProVersion(mContext);
        adMobHelper = new AdMobHelper(mActivity, mContext, this, TAG);
        if (!isProVersion) {
            adMobHelper.checkConsentStatus();
            gridView.setClipToPadding(false);
            // With clip-to-padding off, the 90dp bottom padding for non-pro users lets the last
            // row scroll above the banner area.
            gridView.setPadding(0, 0, 0, (int) CommonUtils.pxFromDp(mContext, 90f));
        }

        CommonUtils.logCustomEvent(TAG, "Message", "Saved Status Opened");
    }

    private void singleClickMethod(int position) {
        Intent intent = new Intent(mActivity, StatusViewPagerActivity.class);
        intent.putExtra("recent_story_position", position);
        // Sends the full list and the tapped index; the source tag marks it as a saved status.
        intent.putExtra("status_list", savedStatusList);
        intent.putExtra("incoming_source", "incoming_source_saved_status");
        startActivity(intent);

        CommonUtils.logCustomEvent(TAG, "Message", "Saved Status Opened");
    }

    private void showSavedStories() {

        // Clearing and notifying first keeps the grid from showing the previous scan while the
        // folder is re-read.
        if (!savedStatusList.isEmpty()) {
            savedStatusList.clear();
            savedStatusGridAdapter.notifyDataSetChanged();
        }

        // This is the same folder that the settings screen deletes and recreates.
        File statusDirectory = new File(Environment.getExternalStorageDirectory().toString() + File.separator + ".WA Status Saver" + File.separator);
        // listFiles returns null for a missing or unreadable folder, which the check below treats
        // as no saved statuses.
        File statusList[] = statusDirectory.listFiles();

        if (statusDirectory.exists() && statusList != null) {

            for (File statusInfo : statusList) {
                // Subfolders are skipped; only plain files become entries.
                if (statusInfo.isDirectory()) {
                    continue;
                }
                savedStatusList.add(new StatusModel(statusInfo.getPath(), String.valueOf(statusInfo.lastModified()), CommonUtils.getMimeType(Uri.fromFile(statusInfo), mContext)));
            }
        }

        // Newest statuses first
        Collections.sort(savedStatusList, new Comparator<StatusModel>() {
            @Override
            public int compare(StatusModel f1, StatusModel f2) {
                // Descending order on the text form of lastModified milliseconds: for equal-length
                // values, "90000" sorts before "80000".
                return f2.getStatusTimestamp().compareToIgnoreCase(f1.getStatusTimestamp());
            }
        });

        savedStatusGridAdapter.notifyDataSetChanged();

        // Exactly one of the grid and the empty-state view is left visible.
        if (savedStatusList.isEmpty()) {
            gridView.setVisibility(GridView.GONE);
            noSavedStatus.setVisibility(RelativeLayout.VISIBLE);
            CommonUtils.logCustomEvent(TAG, "Message", "Saved Status Empty");
        } else {
            gridView.setVisibility(GridView.VISIBLE);
            noSavedStatus.setVisibility(RelativeLayout.GONE);
            CommonUtils.logCustomEvent(TAG, "Message", "Saved Status Available");
        }

    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default back handling.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void setupAds() {
        initAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescans on every resume so that changes made elsewhere are reflected.
        showSavedStories();
        if (!isProVersion) {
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
            // mBannerAd is null until setupAds has run, so both conditions must hold before
            // destroy.
            if (adMobHelper.isAdsLoaded() && mBannerAd != null) {
                mBannerAd.destroy();
            }
        }
    }

    private void initAds() {
        loadBannerAd();
    }

    private void loadBannerAd() {
        // The banner view is looked up only when consent handling calls setupAds.
        mBannerAd = findViewById(R.id.bannerAd);
        mBannerAd.loadAd(adMobHelper.getRequestBuilder());
    }

    private void loadInterstitialAd() {
    }
}
