/*
 * Explains why storage access is needed and lets the user either ask again for read and write
 * storage permission or open the system app details screen, depending on a denial status stored
 * through CommonUtils. onCreate picks the explanation text and button label from that stored
 * status, then handlePermission wires the single button, which reads the status again on every
 * click. A grant from the runtime dialog goes straight to HomeActivity, while a return from the
 * settings screen comes back through onActivityResult, which checks the permission itself before
 * moving on. Every path that opens HomeActivity also finishes this screen, so it is never left
 * behind it.
 */
package com.ixrovio.views.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ixrovio.utils.CommonUtils;
import com.wa.status.saver.R;

import java.util.List;

public class AppInfoActivity extends AppCompatActivity {

    /**
     * Used as the event source name for every logCustomEvent call in this activity.
     */
    String TAG = AppInfoActivity.class.getSimpleName();

    Context mContext;
    Activity mActivity;
    RelativeLayout container;
    /**
     * Ties the settings launch in handlePermission to the check in onActivityResult; results with
     * any other request code are ignored there.
     */
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 101;
    TextView explanation;
    Button appInfoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);

        // Wrapped so that a theme without a support action bar, where getSupportActionBar returns
        // null, does not stop onCreate.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {

        }

        mActivity = AppInfoActivity.this;
        mContext = getApplicationContext();

        container = findViewById(R.id.container);
        explanation = findViewById(R.id.app_info_summary_text_view);

        // Runs only on API 23 and above; the light status bar flag is OR-ed into the container's
        // current flags, so flags already set on it are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container.setSystemUiVisibility(container.getSystemUiVisibility() |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            mActivity.getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.colorWhiteLight));
        }

        appInfoButton = findViewById(R.id.go_to_app_info);

        // Only the exact value "temporarily_denied" selects the retry wording and Allow label; any
        // other stored value falls through to the settings wording and the app info label.
        if (CommonUtils.getPermissionDeniedStatus(mContext).equals("temporarily_denied")) {
            temporarilyDenied();
        } else {
            permanentlyDenied();
        }

        // Must come after appInfoButton is found, since the listener is attached to it directly.
        handlePermission();

        CommonUtils.logCustomEvent(TAG, "Message", "App Info Activity Opened");
    }

    private void handlePermission() {
        appInfoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View buttonView) {

                // Read fresh on each click, so a status written by an earlier result during this
                // visit, such as a permanent denial, switches the button to the settings path
                // without recreating the activity.
                String deniedStatus = CommonUtils.getPermissionDeniedStatus(mContext);

                if (deniedStatus.equals("temporarily_denied")) {
                    // Dexter asks for both permissions together and reports once through
                    // onPermissionsChecked; onSameThread delivers the callbacks on the calling
                    // main thread, so the text updates and Toasts inside run directly.
                    Dexter.withActivity(mActivity)
                            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .withListener(new MultiplePermissionsListener() {
                                @Override
                                public void onPermissionsChecked(MultiplePermissionsReport report) {

                                    if (report.areAllPermissionsGranted()) {
                                        openHomeActivity();
                                    } else {
                                        // check for permanent denial of any permission
                                        if (report.isAnyPermissionPermanentlyDenied()) {
                                            // After a permanent denial the runtime dialog can no
                                            // longer appear, so the status is saved and the screen
                                            // switches to settings wording; the next click
                                            // therefore opens the app details screen.
                                            CommonUtils.setPermissionDeniedStatus("permanentlyDenied", mContext);
                                            permanentlyDenied();
                                            CommonUtils.logCustomEvent(TAG, "Message", "Permission Denied Permanently");
                                        } else {
                                            // The status stays temporary, so the next click shows
                                            // the runtime dialog again.
                                            CommonUtils.setPermissionDeniedStatus("temporarily_denied", mContext);
                                            Toast.makeText(mActivity, mContext.getResources().getString(R.string.enable_permission_to_continue), Toast.LENGTH_SHORT).show();
                                            CommonUtils.logCustomEvent(TAG, "Error", "Permission Denied Temporarily");
                                        }
                                    }
                                }

                                @Override
                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                    // No custom rationale is shown; the request goes straight on
                                    // to the system dialog.
                                    token.continuePermissionRequest();
                                }
                            }).withErrorListener(new PermissionRequestErrorListener() {
                        @Override
                        public void onError(DexterError error) {
                            Toast.makeText(getApplicationContext(), mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            CommonUtils.logCustomEvent(TAG, "Error", "Permission Error" + error.toString());
                        }
                    }).onSameThread().check();
                } else {
                    // The "package" scheme with this app's own package name opens the details
                    // screen for this app rather than a general settings list.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    // Started for a result so that coming back lands in onActivityResult; only the
                    // request code is used there, not the settings screen's result code.
                    startActivityForResult(intent, STORAGE_PERMISSION_REQUEST_CODE);
                    CommonUtils.logCustomEvent(TAG, "Message", "Opening Settings Screen");
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            // The live permission state is checked instead of resultCode, so the user reaches
            // HomeActivity only if storage access was actually turned on in settings.
            if (CommonUtils.isStoragePermissionGranted(mContext)) {
                openHomeActivity();
            } else {
                Toast.makeText(mActivity, mContext.getResources().getString(R.string.enable_permission_to_continue), Toast.LENGTH_SHORT).show();
                CommonUtils.logCustomEvent(TAG, "Message", "Permission Not Enabled - OnActivityResult");
            }
        }
    }

    private void openHomeActivity() {
        startActivity(new Intent(AppInfoActivity.this, HomeActivity.class));
        // Finishing here keeps this screen out of the back stack, so Back from HomeActivity does
        // not return to it.
        finish();
    }

    private void permanentlyDenied() {
        // Passed through fromHtml so that markup inside the string resource is rendered rather
        // than shown as text.
        explanation.setText(CommonUtils.fromHtml(mContext.getResources().getString(R.string.permanently_denied_explanation)));
        appInfoButton.setText(mContext.getResources().getString(R.string.go_to_app_info));
    }

    private void temporarilyDenied() {
        explanation.setText(mContext.getResources().getString(R.string.there_was_a_problem_explanation));
        appInfoButton.setText(mContext.getResources().getString(R.string.allow));
    }

}
