/*
 * Checks where the splash screen sends the user, depending on storage permission and the stored
 * denial status. It also checks how the app info screen explains a denial and sends the user to
 * system settings. Routing waits a second of main-looper time, so tests advance the looper by that
 * much before reading the next launch. The denial status is stored through CommonUtils and read
 * back by both the splash and the app info screen.
 */
package com.ixrovio;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.ixrovio.utils.CommonUtils;
import com.ixrovio.views.activities.AppInfoActivity;
import com.ixrovio.views.activities.HomeActivity;
import com.ixrovio.views.activities.SplashScreenActivity;
import com.karumi.dexter.DexterActivity;
import com.wa.status.saver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 splash routing by storage permission, J3 the app info screen shown after a denial. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndAppInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void grantStorage() {
        // Grants both storage permissions to the application before any screen checks them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the splash, lets its second pass and returns it. */
    private Activity splash() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Nothing is launched during setup; routing is still pending.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advances the main looper clock by one second so the delayed routing runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return splash;
    }

    private static String next(Activity activity) {
        // Pops the next recorded launch; throws a NullPointerException when nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void grantedGoesHomeAndSavedFolderIsCreated() {
        grantStorage();
        Activity splash = splash();
        assertEquals(HomeActivity.class.getName(), next(splash));
        // The splash finishes itself, so it does not stay beneath Home.
        assertTrue(splash.isFinishing());
        // Granting also leads to the saved-status folder being created at the root of external
        // storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".WA Status Saver").isDirectory());
    }

    @Test
    public void backWithinTheFirstSecondRoutesNowhere() {
        grantStorage();
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Back is pressed and the screen is destroyed before the one-second delay ends.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Nothing starts after the delay, so leaving the splash early cancels its pending route.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void storedPermanentDenialGoesToAppInfo() {
        CommonUtils.setPermissionDeniedStatus("permanentlyDenied", app);
        // A stored permanent denial routes to app info.
        assertEquals(AppInfoActivity.class.getName(), next(splash()));
    }

    @Test
    public void dialogAllowAsksAndDenialIsStoredThenAppInfo() {
        // With no permission and no stored status, the splash shows its own explanation dialog.
        Activity splash = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.storage_permission_title),
                ((TextView) dialog.findViewById(R.id.fancy_dialog_title)).getText().toString());
        // Allow starts Dexter's permission activity, which asks for read access first.
        dialog.findViewById(R.id.fancy_dialog_positive).performClick();

        Intent dexterIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexterIntent.getComponent().getClassName());
        // Only create is run, and the request is already recorded by the shadow after it.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, dexterIntent).create().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Both permissions are denied in the result; the denial ends up stored as permanent and
        // routes to app info.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Runs what the denial posted to the main looper before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals("permanentlyDenied", CommonUtils.getPermissionDeniedStatus(app));
        assertEquals(AppInfoActivity.class.getName(), next(splash));
    }

    @Test
    public void appInfoExplainsByStoredStatus() {
        // A temporary denial explains the problem and labels the button with allow.
        CommonUtils.setPermissionDeniedStatus("temporarily_denied", app);
        Activity info = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        assertEquals(app.getString(R.string.there_was_a_problem_explanation), text(info, R.id.app_info_summary_text_view));
        assertEquals(app.getString(R.string.allow), text(info, R.id.go_to_app_info));

        CommonUtils.setPermissionDeniedStatus("permanentlyDenied", app);
        info = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        // The permanent explanation is HTML, so the expected text is the string after fromHtml.
        assertEquals(CommonUtils.fromHtml(app.getString(R.string.permanently_denied_explanation)).toString(),
                text(info, R.id.app_info_summary_text_view));
        assertEquals(app.getString(R.string.go_to_app_info), text(info, R.id.go_to_app_info));
    }

    @Test
    public void goToAppInfoOpensSettingsAndReturnRoutesByPermission() {
        CommonUtils.setPermissionDeniedStatus("permanentlyDenied", app);
        Activity info = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        info.findViewById(R.id.go_to_app_info).performClick();
        // The one launch is checked for its request code first and then again for its intent.
        assertEquals(AppInfoActivity.STORAGE_PERMISSION_REQUEST_CODE, shadowOf(info).getNextStartedActivityForResult().requestCode);
        Intent settings = shadowOf(info).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opened is this app's own details page.
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());

        // A canceled result while storage is still denied shows a toast and starts nothing.
        shadowOf(info).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.enable_permission_to_continue), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());

        grantStorage();
        // The same canceled result after granting goes to Home, so the route depends on the
        // permission, not on the result code.
        shadowOf(info).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(HomeActivity.class.getName(), next(info));
    }

    private static String text(Activity activity, int id) {
        // Reads a view's text; the go_to_app_info button is read this way too, so it must be a
        // TextView or a subclass.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
