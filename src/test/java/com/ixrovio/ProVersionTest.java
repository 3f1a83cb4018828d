/*
 * Covers buying the pro version from the billing screen and what a pro user then sees on Home.
 * Offline, the buy button shows a network snackbar and never binds the billing service. With a
 * network but no store under Robolectric, it binds once and ends in an error snackbar. A reported
 * purchase stores the pro flag, thanks the user, finishes and opens Home, which then shows no
 * consent form and starts no banner load.
 */
package com.ixrovio;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixrovio.utils.CommonUtils;
import com.ixrovio.views.activities.HomeActivity;
import com.ixrovio.views.activities.InAppBillingActivity;
import com.wa.status.saver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 buying the pro version; J11 for a pro user: Home asks no consent and loads no ad. */
@RunWith(RobolectricTestRunner.class)
public class ProVersionTest {

    /**
     * Every screen built in a test shares this application, so its shadow sees the bound
     * connections and the stored pro flag.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private InAppBillingActivity billing() {
        Intent intent = new Intent(app, InAppBillingActivity.class)
                .putExtra("incoming_source", "incoming_source_buy_pro_version");
        return Robolectric.buildActivity(InAppBillingActivity.class, intent).setup().get();
    }

    @Test
    public void buyOfflineShowsSnackbarAndStartsNoBilling() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        InAppBillingActivity activity = billing();
        activity.findViewById(R.id.buynow).performClick();
        // Runs the main looper so the snackbar is in the view tree before the text search.
        ShadowLooper.idleMainLooper();

        assertTrue(showsText(activity.getWindow().getDecorView(), app.getString(R.string.network_not_available)));
        // No bound service connection means the billing service was never bound while offline.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertFalse(CommonUtils.isProVersion(app));
    }

    @Test
    public void buyWithNoStoreShowsErrorSnackbar() throws InterruptedException {
        InAppBillingActivity activity = billing();
        activity.findViewById(R.id.buynow).performClick();
        // The library loads the purchase history on a background thread before it reports.
        String error = app.getString(R.string.something_went_wrong);
        // Up to 100 rounds, each of 100 ms looper time plus a 50 ms sleep; it stops as soon as the
        // error text is shown.
        for (int i = 0; i < 100 && !showsText(activity.getWindow().getDecorView(), error); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        // Exactly one binding: the billing service was bound once and no purchase followed.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(showsText(activity.getWindow().getDecorView(), error));
        assertFalse(CommonUtils.isProVersion(app));
    }

    @Test
    public void purchaseStoresProThenHomeHasNoConsentNorAds() {
        InAppBillingActivity activity = billing();
        // Reports a purchase straight to the callback, without any store; the second argument is
        // null.
        activity.onProductPurchased("200_pricing", null);

        assertTrue(CommonUtils.isProVersion(app));
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.popup_thank_you),
                ((TextView) thanks.findViewById(R.id.fancy_dialog_title)).getText().toString());
        // Confirming the thanks dialog shows the payment toast, finishes the billing screen and
        // starts Home, as checked below.
        thanks.findViewById(R.id.fancy_dialog_positive).performClick();
        assertEquals(app.getString(R.string.payment_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // Robolectric clears its dialog records between tests, so null means Home opened no alert
        // dialog, and so no consent form.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(((AdView) home.findViewById(R.id.bannerAd)).isLoading());
    }

    /**
     * Searches depth-first for a TextView with exactly this text. The first match decides the
     * result by whether it is actually on screen, and no later views are checked.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
