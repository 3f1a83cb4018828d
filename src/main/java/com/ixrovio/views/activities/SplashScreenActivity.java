/*
 * Shows a full-screen splash, then after one second sends the user on according to storage
 * permission. If read and write external storage are granted it opens HomeActivity. If a stored
 * status says the permission was permanently denied it opens AppInfoActivity. Otherwise it shows a
 * dialog whose button starts the Dexter request, and the result is saved through CommonUtils so
 * the next launch can skip the dialog. The folder is created right away in onCreate, before the
 * delayed check runs, and onDestroy cancels that check through the shared handler.
 */
package com.ixrovio.views.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.snatik.storage.Storage;
import com.ixrovio.custom.FancyAlertDialog;
import com.ixrovio.utils.CommonUtils;
import com.wa.status.saver.R;

import java.io.File;
import java.util.List;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Used as the source name in every CommonUtils.logCustomEvent call in this class.
     */
    String TAG = SplashScreenActivity.class.getSimpleName();
    Activity mActivity;
    Context mContext;
    /**
     * Kept as a field so onDestroy can remove the delayed routing runnable posted in onCreate.
     */
    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setNavigationBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPurple));
        }
        // getSupportActionBar returns null when the theme has no action bar, so the resulting
        // exception is logged instead of crashing the splash.
        try {
            this.getSupportActionBar().hide();
        } catch (Exception ex) {
            CommonUtils.logCustomEvent(TAG,"Error"," Hide Actionbar "+ex.getMessage());
        }
        setContentView(R.layout.activity_splash_screen);
        // The Activity reference is needed by the dialog builder and Dexter. The application
        // context serves resource lookups and CommonUtils calls.
        mActivity = this;
        mContext = getApplicationContext();

        mHandler = new Handler();
        // The Handler binds to the main looper because onCreate runs on the main thread, so the
        // runnable can start activities and show dialogs after the 1000 ms delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The checks run in order: granted goes home, a stored "permanentlyDenied" goes to
                // app info, and any other stored value, including "temporarily_denied", shows the
                // dialog again.
                if (CommonUtils.isStoragePermissionGranted(mContext)) {
                    openHomeActivity();
                } else {
                    // Check if permission is "Denied Permanently"
                    String permissionStatus = CommonUtils.getPermissionDeniedStatus(mContext);
                    // This literal must match exactly the string written in
                    // requestStoragePermission, or permanently denied users would see the dialog
                    // on every launch.
                    if (permissionStatus.equals("permanentlyDenied")) {
                        // Start AppInfoActivity
                        openAppInfoActivity();
                    } else {
                        // Show Permission Dialog
                       new FancyAlertDialog.Builder(mActivity)
                                .setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.ic_stoage))
                                .setTextTitle(mContext.getResources().getString(R.string.storage_permission_title))
                                .setTextSubTitle(mContext.getResources().getString(R.string.storage_permission_description))
                                .setBody("")
                                .setBodyColor(com.calrerix.R.color.colorMaterialBlack)
                                .setPositiveButtonText(mContext.getResources().getString(R.string.allow))
                                .setPositiveColor(R.color.colorMaterialBlue)
                                .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                                    // The dialog is not cancelable, so the positive button is the
                                    // wired way forward, and it hands off to the runtime request.
                                    @Override
                                    public void OnClick(View view, Dialog dialog) {
                                        requestStoragePermission();
                                    }
                                })
                                .setNegativeColor(R.color.colorMaterialGray)
                                .setBodyGravity(FancyAlertDialog.TextGravity.CENTER)
                                .setSubtitleGravity(FancyAlertDialog.TextGravity.CENTER)
                                .setCancelable(false)
                                .setButtonsGravity(FancyAlertDialog.PanelGravity.CENTER)
                                .build();
                    }
                }
            }
        }, 1000);

        // Creating App Directory
        checkFolder();

        // Logging Splash Screen opened
        CommonUtils.logCustomEvent(TAG, "Message", "Splash Screen Opened");
    }

    // Create App Directory
    private void checkFolder() {
        Storage storage = new Storage(mContext);
        // Gives the external storage root, a separator, then ".WA Status Saver/". The leading dot
        // follows the Unix hidden-name convention.
        String path = storage.getExternalStorageDirectory() + File.separator + ".WA Status Saver" + File.separator;
        storage.createDirectory(path);
    }

    // Requesting Storage Permission
    private void requestStoragePermission() {
        // Both permissions go in one request, and Dexter reports a single combined result to
        // onPermissionsChecked.
        Dexter.withActivity(mActivity)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Both must be granted; a single denial takes the else branch.
                if (report.areAllPermissionsGranted()) {
                    openHomeActivity();
                } else {
                    // Saving "permanentlyDenied" makes the next launch go straight to
                    // AppInfoActivity without showing the dialog. Either denial branch ends at the
                    // openAppInfoActivity call below.
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        // Permission Denied Permanently
                        CommonUtils.setPermissionDeniedStatus("permanentlyDenied", mContext);
                        // Logging Permanently Denied
                        CommonUtils.logCustomEvent(TAG, "Message", "Permission Denied Permanently");

                    } else {
                        // Permission Denied
                        CommonUtils.setPermissionDeniedStatus("temporarily_denied", mContext);
                        // Logging Temporarily Denied
                        CommonUtils.logCustomEvent(TAG, "Error", "Permission Denied Temporarily");
                    }
                    openAppInfoActivity();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Dexter waits until the token is continued or cancelled; here the request goes
                // straight on to the system prompt with no extra explanation.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // After an error the splash stays open and no activity is started.
                Toast.makeText(getApplicationContext(), mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                // Logging Permission Error
                CommonUtils.logCustomEvent(TAG, "Error","Permission Error" + error.toString());
            }
        })
                .onSameThread()
                .check();
    }

    // Opening Home Activity
    private void openHomeActivity() {
        // finish drops the splash from the back stack, so pressing back in HomeActivity does not
        // return here.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    // Opening App Info Activity
    private void openAppInfoActivity() {
        // Same as openHomeActivity: the splash is finished so it is not left behind
        // AppInfoActivity.
        startActivity(new Intent(this, AppInfoActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) clears every pending post on this handler, including
        // the one-second routing runnable.
        super.onDestroy();
        // A splash closed within its first second routes nowhere.
        mHandler.removeCallbacksAndMessages(null);
    }
}
