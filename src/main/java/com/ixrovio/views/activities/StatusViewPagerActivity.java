/*
 * Shows a list of status media, passed in by intent, in a swipeable pager, and offers actions for
 * each page: download into a local folder on external storage, share, send to another app as a
 * status, set as wallpaper, delete, and view details. Each page change stores the position in
 * currentPosition and calls updateOptions, which checks whether a local copy exists to decide
 * between the download button and the options bar, and sets the title to the file's modified time.
 * The adapter calls back through toggle when a page is tapped. Ads load only after setupAds is
 * called through the consent interface, and an interstitial is shown at most once per activity
 * instance.
 */
package com.ixrovio.views.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.snatik.storage.Storage;
import com.ixrovio.adapters.StatusViewPagerAdapter;
import com.ixrovio.custom.FancyAlertDialog;
import com.ixrovio.helpers.AdMobHelper;
import com.ixrovio.interfaces.AdMobConsentInterface;
import com.ixrovio.interfaces.ToggleOptionsInterface;
import com.ixrovio.models.StatusModel;
import com.ixrovio.utils.CommonUtils;
import com.wa.status.saver.R;

import java.io.File;
import java.util.ArrayList;

public class StatusViewPagerActivity extends AppCompatActivity implements ToggleOptionsInterface,
        AdMobConsentInterface {

    public static final String TAG = StatusViewPagerActivity.class.getSimpleName();
    /**
     * True while the options bar and action bar are shown; toggleOptions flips it after each
     * slide, so it starts true to match the bars visible at launch.
     */
    boolean isUp = true;
    /**
     * Index into statusViewPagerList of the page that every action works on. The page listener
     * sets it, onCreate sets it directly only for a start position of 0, and refreshViewPager
     * adjusts it after a removal.
     */
    int currentPosition;
    /**
     * Set once an interstitial has been shown and never cleared, so showInterstitialAd shows at
     * most one per activity instance.
     */
    boolean isFullScreenAdAlreadyShown = false;
    /**
     * Read once in onCreate; when true, the consent check, ad loading and the banner lifecycle
     * calls are all skipped, so both ad fields stay null.
     */
    boolean isProVersion = false;
    Toolbar mToolbar;
    RelativeLayout rootlayout;
    ViewPager statusViewPager;
    Resources resources;
    Context mContext;
    Activity mActivity;
    LinearLayout deleteStatus, shareStatus, mediaOptions, setStatus, wallpaper;
    Button download;
    /**
     * Replaced in onCreate by the list from the intent; the adapter and all actions index into it
     * with currentPosition, and refreshViewPager removes entries from it in place.
     */
    ArrayList<StatusModel> statusViewPagerList;
    Storage storage;
    /**
     * Names the screen that opened the pager; deleteMedia compares it to decide whether a deleted
     * entry leaves the list.
     */
    String incomingSource;
    StatusViewPagerAdapter statusViewPagerAdapter;
    AdMobHelper adMobHelper;
    InterstitialAd mInterstitialAd;
    AdView mBannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
        }

        // The application context serves resources, storage and toasts, while mActivity keeps the
        // activity for calls that need one, such as the dialog builder, the details popup and the
        // ad helper.
        mContext = getApplicationContext();
        mActivity = this;
        resources = mContext.getResources();
        storage = new Storage(mContext);

        statusViewPager = findViewById(R.id.recent_view_pager);
        rootlayout = findViewById(R.id.root);
        mToolbar = findViewById(R.id.toolbar);
        mediaOptions = findViewById(R.id.media_options);
        download = findViewById(R.id.download);

        statusViewPagerList = new ArrayList<>();

        setSupportActionBar(mToolbar);

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
        }

        shareStatus = findViewById(R.id.share);
        deleteStatus = findViewById(R.id.delete);
        wallpaper = findViewById(R.id.wallpaper);
        setStatus = findViewById(R.id.whatsapp);

        Intent intent = getIntent();

        // Falls back to 0 when the extra is absent.
        int recentPosition = intent.getIntExtra("recent_story_position", 0);

        statusViewPagerList = intent.getParcelableArrayListExtra("status_list");
        incomingSource = intent.getStringExtra("incoming_source");

        // The listener is added before the adapter and setCurrentItem, so moving to a non-zero
        // start page can reach updateOptions through onPageSelected.
        viewPaperListener();

        statusViewPagerAdapter = new StatusViewPagerAdapter(mContext, statusViewPagerList, this);
        statusViewPager.setAdapter(statusViewPagerAdapter);
        statusViewPagerAdapter.notifyDataSetChanged();

        statusViewPager.setCurrentItem(recentPosition);

        // For a start position of 0 the options and position are set by hand instead of relying on
        // the page listener.
        if (recentPosition == 0) {
            updateOptions(0);
            currentPosition = 0;
        }

        setListeners();

        isProVersion = CommonUtils.isProVersion(mContext);

        // The helper receives this activity as its consent callback; setupAds is the entry point
        // that starts ad loading, and pro users never start the check.
        adMobHelper = new AdMobHelper(mActivity, mContext, StatusViewPagerActivity.this, TAG);

        if (!isProVersion)
            adMobHelper.checkConsentStatus();

        CommonUtils.logCustomEvent(TAG, "Message", "Viewpager Activity Opened");

        try {
            // AppCompatResources is used to load the download icon; any failure is swallowed and
            // leaves the button without an icon.
            Drawable myIcon = AppCompatResources.getDrawable(this, com.calrerix.R.drawable.ic_download);
            download.setCompoundDrawablesWithIntrinsicBounds(myIcon, null, null, null);
        } catch (Exception ex) {
        }
    }

    private void viewPaperListener() {
        statusViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The position is stored before updateOptions runs, because isStatusDownloaded
                // inside it reads currentPosition rather than the argument.
                currentPosition = position;
                updateOptions(position);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void updateOptions(int position) {

        // Wallpaper is offered only when the MIME type contains "image", e.g. "image/jpeg" but not
        // "video/mp4".
        if (statusViewPagerList.get(position).getStatusMimeType().contains("image"))
            wallpaper.setVisibility(View.VISIBLE);
        else
            wallpaper.setVisibility(View.GONE);

        // With a local copy the options bar shows, download hides, and the title uses the copy's
        // modified time; without one it is the reverse, and the title uses the source file's time.
        // Title errors, such as a missing action bar, are swallowed.
        if (isStatusDownloaded()) {
            mediaOptions.setVisibility(View.VISIBLE);
            download.setVisibility(View.GONE);
            try {
                getSupportActionBar().setTitle(CommonUtils.setCustomFont(CommonUtils.getDate(getLocalStatusFile().lastModified(),
                        "dd MMM yyyy hh:mm a"), mContext));
            } catch (Exception ex) {
            }
        } else {
            mediaOptions.setVisibility(View.GONE);
            download.setVisibility(View.VISIBLE);
            try {
                getSupportActionBar().setTitle(CommonUtils.setCustomFont(CommonUtils.getDate(new File(statusViewPagerList.get(position).getStatusPath()).lastModified(),
                        "dd MMM yyyy hh:mm a"), mContext));
            } catch (Exception ex) {
            }
        }
        // Makes onCreateOptionsMenu run again so the info item follows the same local-copy check
        // on every page change.
        invalidateOptionsMenu();
    }

    private void setListeners() {
        // Empty handlers still make these views clickable, so taps on the root and the options bar
        // are consumed there.
        rootlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mediaOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWhatsAppStatus();
            }
        });
        wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMediaAsWallpaper();
            }
        });
        shareStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMedia();
            }
        });
        deleteStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMedia();
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyFile();
            }
        });
    }

    /**
     * Slides the options bar out and hides the action bar, or the reverse, then flips isUp.
     */
    private void toggleOptions() {
        if (isUp) {
            slideDown(mediaOptions);
            getSupportActionBar().hide();
            CommonUtils.logCustomEvent(TAG, "Clicked", "Toggle Options - Hiding");
        } else {
            slideUp(mediaOptions);
            getSupportActionBar().show();
            CommonUtils.logCustomEvent(TAG, "Clicked", "Toggle Options - Showing");
        }

        isUp = !isUp;

        // slideUp sets the bar VISIBLE, so without a local copy it is forced back to GONE, leaving
        // only the action bar toggled.
        if (!isStatusDownloaded())
            mediaOptions.setVisibility(View.GONE);
    }

    /**
     * Animates from one view height below its place back to its place over 250 ms; visibility is
     * set first so the motion is drawn, and setFillAfter keeps the end position.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation animate = new TranslateAnimation(0, 0, view.getHeight(), 0);
        animate.setDuration(250);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    /**
     * Only the drawing moves: the view stays VISIBLE and keeps its layout slot, held one height
     * lower by setFillAfter.
     */
    public void slideDown(View view) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, view.getHeight());
        animate.setDuration(250);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    private void shareMedia() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                CommonUtils.getURI(mContext, getLocalStatusFile().getAbsolutePath()));
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(statusViewPagerList.get(currentPosition).getStatusMimeType().contains("image") ? "image/*" : "video/*");

        String sAux = mContext.getResources().getString(R.string.share_media_message);

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "WA Status Saver");
        shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);

        startActivity(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share_via)));

        CommonUtils.logCustomEvent(TAG, "Clicked", "Share");
    }

    /**
     * Only images reach here, since updateOptions hides this option for other types;
     * ACTION_ATTACH_DATA lists apps that can use the local copy, and the chooser title comes from
     * R.string.status_as.
     */
    private void setMediaAsWallpaper() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(CommonUtils.getURI(mContext, getLocalStatusFile().getAbsolutePath()), "image/*");
        intent.putExtra("mime_type", "image/jpg");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.status_as)));

        CommonUtils.logCustomEvent(TAG, "Clicked", "Set as wallpaper");
    }

    /**
     * Sends the local copy to one fixed package. If that package is not installed, startActivity
     * throws ActivityNotFoundException and a toast appears instead; the click is logged either
     * way.
     */
    private void setWhatsAppStatus() {
        Uri uri = CommonUtils.getURI(mContext, getLocalStatusFile().getAbsolutePath());
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sendIntent.setType(statusViewPagerList.get(currentPosition).getStatusMimeType().contains("image") ? "image/*" : "video/*");
        String sAux = mContext.getResources().getString(R.string.share_media_message);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "WA Status Saver");
        sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(mContext, getResources().getString(R.string.install_whatsapp_messenger), Toast.LENGTH_SHORT).show();
        }

        CommonUtils.logCustomEvent(TAG, "Clicked", "Set as WhatsApp Status");
    }

    /**
     * Only builds the confirmation dialog, and deletion happens later in the positive handler; the
     * Delete click is logged when the dialog is built, before any choice is made.
     */
    private void deleteMedia() {
        new FancyAlertDialog.Builder(mActivity)
                .setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.ic_trash))
                .setTextTitle(mContext.getResources().getString(R.string.are_you_sure))
                .setTextSubTitle(mContext.getResources().getString(R.string.delete_status))
                .setBody("")
                .setPositiveButtonText(mContext.getResources().getString(R.string.delete))
                .setPositiveColor(R.color.colorPrimaryDark)
                .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                    @Override
                    public void OnClick(View view, Dialog dialog) {
                        // Deletes the local copy only, never the source entry's file.
                        if (storage.deleteFile(getLocalStatusFile().getAbsolutePath())) {
                            Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.status_deleted_successfully), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                            // When the pager came from "incoming_source_saved_status" the entry is
                            // dropped from the pager; otherwise it stays, and updateOptions, now
                            // finding no local copy, brings back the download button.
                            if (incomingSource.equals("incoming_source_saved_status")) {
                                showInterstitialAd();
                                refreshViewPager();
                            } else {
                                updateOptions(currentPosition);
                            }

                            CommonUtils.logCustomEvent(TAG, "Message", "Status deleted");
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            CommonUtils.logCustomEvent(TAG, "Message", "Can not delete status");
                            // The dialog is dismissed only on failure or cancel.
                            dialog.dismiss();
                        }

                    }
                })
                .setNegativeButtonText(mContext.getResources().getString(R.string.cancel))
                .setNegativeColor(com.calrerix.R.color.colorMaterialBlack)
                .setOnNegativeClicked(new FancyAlertDialog.OnNegativeClicked() {
                    @Override
                    public void OnClick(View view, Dialog dialog) {
                        dialog.dismiss();
                        CommonUtils.logCustomEvent(TAG, "Message", "Status delete cancel");
                    }
                })
                .setTitleGravity(FancyAlertDialog.TextGravity.CENTER)
                .setSubtitleGravity(FancyAlertDialog.TextGravity.CENTER)
                .setCancelable(true)
                .setButtonsGravity(FancyAlertDialog.PanelGravity.CENTER)
                .build();

        CommonUtils.logCustomEvent(TAG, "Clicked", "Delete Status");
    }

    /**
     * Removes the current entry and closes the screen if none remain. Otherwise the adapter is set
     * again so the pager rebuilds its pages from the shortened list.
     */
    private void refreshViewPager() {
        statusViewPagerList.remove(currentPosition);
        if (statusViewPagerList.isEmpty())
            onBackPressed();
        else {
            statusViewPager.setAdapter(statusViewPagerAdapter);
            // The position is pulled back only when the last entry was removed: with 3 entries at
            // index 2, removal leaves size 2, so currentPosition becomes 1. Deleting index 0 of 3
            // keeps index 0, which now shows the former second entry.
            if (currentPosition >= statusViewPagerList.size()) {
                statusViewPager.setCurrentItem(--currentPosition);
                updateOptions(currentPosition);
            } else {
                statusViewPager.setCurrentItem(currentPosition);
                updateOptions(currentPosition);
            }
        }
    }

    /**
     * Keeps only the last path segment of the source, so local copies are matched by name alone;
     * two sources with the same name map to one local file.
     */
    private String getFileName() {
        return new File(statusViewPagerList.get(currentPosition).getStatusPath()).getName();
    }

    private boolean isStatusDownloaded() {
        // Every check of the downloaded state is a file-exists test on the current page's local
        // path, never a stored flag.
        return storage.isFileExist(getLocalStatusFile().getAbsolutePath());
    }

    private void copyFile() {
        // The folder is created before every copy so the destination exists.
        storage.createDirectory(storage.getExternalStorageDirectory() + File.separator + ".WA Status Saver");
        // On success the options switch to the downloaded state and an interstitial may be shown;
        // the Download click is logged whether or not the copy worked.
        if (storage.copy(statusViewPagerList.get(currentPosition).getStatusPath(), getLocalStatusFile().getAbsolutePath())) {
            updateOptions(currentPosition);
            Toast toast = Toast.makeText(mContext, mContext.getResources().getString(R.string.status_download_successfully), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            showInterstitialAd();
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }

        CommonUtils.logCustomEvent(TAG, "Clicked", "Download");
    }

    private File getLocalStatusFile() {
        // Local copies live in the ".WA Status Saver" folder at the external storage root, under
        // the source's file name.
        return new File(storage.getExternalStorageDirectory() + File.separator + ".WA Status Saver" + File.separator + getFileName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_pager_menu, menu);

        MenuItem item = menu.findItem(R.id.status_info);
        // The info item is visible only when a local copy exists, since it shows details of that
        // copy.
        if (isStatusDownloaded()) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation goes through onBackPressed, which also tries an interstitial.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.status_info:
                CommonUtils.showMediaDetailsPopup(mActivity, mContext, getLocalStatusFile().getAbsolutePath());
                CommonUtils.logCustomEvent(TAG, "Clicked", "Info");
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void toggle(boolean isImage) {
        // A toggle with isImage true (an image page) shows or hides the options; false opens the
        // video player for the current page.
        if (isImage)
            toggleOptions();
        else
            openVideoPlayer();
    }

    /**
     * Passes the source path, not the local copy, so videos play without being downloaded first.
     */
    private void openVideoPlayer() {
        startActivity(new Intent(mActivity, VideoViewerActivity.class)
                .putExtra("media_path", statusViewPagerList.get(currentPosition).getStatusPath()));
    }

    @Override
    public void setupAds() {
        initAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner lifecycle calls run only for non-pro users once the helper reports ads loaded,
        // and only if loadBannerAd has assigned the banner.
        if (!isProVersion && adMobHelper.isAdsLoaded())
            if (mBannerAd != null)
                mBannerAd.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isProVersion && adMobHelper.isAdsLoaded())
            if (mBannerAd != null)
                mBannerAd.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isProVersion && adMobHelper.isAdsLoaded())
            if (mBannerAd != null)
                mBannerAd.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has begun closing the screen.
        showInterstitialAd();
    }

    private void initAds() {
        // The banner and the interstitial load one after the other, both with the helper's request
        // builder.
        loadBannerAd();
        loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        // A new interstitial object replaces any previous one on each call.
        mInterstitialAd = new InterstitialAd(StatusViewPagerActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_fullscreen_media));
        mInterstitialAd.loadAd(adMobHelper.getRequestBuilder());
    }

    private void loadBannerAd() {
        mBannerAd = findViewById(R.id.bannerAd);
        // The banner becomes visible only in onAdLoaded; the other callbacks do nothing.
        mBannerAd.loadAd(adMobHelper.getRequestBuilder());
        mBannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mBannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }
        });
    }

    private void showInterstitialAd() {
        // Shows a ready interstitial at most once per activity instance, and only for non-pro
        // users with ads loaded.
        if (!isProVersion && adMobHelper.isAdsLoaded())
            if (mInterstitialAd != null && !isFullScreenAdAlreadyShown) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    isFullScreenAdAlreadyShown = true;
                }
                // A fresh ad is requested whenever the guard passes, so a later call can find one
                // ready if none was loaded this time.
                loadInterstitialAd();
            }
    }

}
