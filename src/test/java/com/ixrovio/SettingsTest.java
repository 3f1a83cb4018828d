/*
 * Opens the settings screen, a framework PreferenceFragment placed in the content view, and checks
 * which entries exist for non-pro and pro users and what each one does. open must run before find
 * and click, because they use the activity and fragment it stores. click calls the entry's
 * listener directly and returns the launch it caused, if any.
 */
package com.ixrovio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.ixrovio.database.DatabaseHandler;
import com.ixrovio.views.activities.InAppBillingActivity;
import com.ixrovio.views.activities.SettingsActivity;
import com.wa.status.saver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J9: the settings screen's entries by pro flag, and what each entry does.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingsActivity activity;
    private PreferenceFragment fragment;

    private void open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The fragment is added in a transaction, so the looper is idled first; the fragment sits
        // in android.R.id.content and is found there.
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private Preference find(int keyRes) {
        // Keys are string resources; null means the entry was removed from the screen.
        return fragment.findPreference(fragment.getString(keyRes));
    }

    private Intent click(int keyRes) {
        Preference preference = find(keyRes);
        // The listener is called directly, so the entry needs no view on screen.
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        ShadowLooper.idleMainLooper();
        // Null when the entry started no activity, as with the ad choice, which opens a dialog
        // instead.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void clearEmptiesTheSavedFolderAndKeepsIt() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), ".WA Status Saver");
        // mkdirs returns false if the folder already exists, so this also checks that storage
        // starts without it.
        assertTrue(saved.mkdirs());
        assertTrue(new File(saved, "a.jpg").createNewFile());
        assertTrue(new File(saved, "b.mp4").createNewFile());
        // The files exist before the screen opens.
        open();

        click(R.string.key_clear_saved_status);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The clear is confirmed through the dialog's positive button.
        dialog.findViewById(R.id.fancy_dialog_positive).performClick();

        // The folder must remain, now empty.
        assertTrue(saved.isDirectory());
        assertEquals(0, saved.list().length);
    }

    @Test
    public void nonProShowsEveryEntryAndEachStartsItsScreen() {
        open();
        // For a non-pro user the version summary is the plain version name.
        assertEquals("1.0.0", find(R.string.key_app_version).getSummary().toString());

        Intent goPro = click(R.string.key_go_pro);
        assertEquals(InAppBillingActivity.class.getName(), goPro.getComponent().getClassName());
        assertEquals("incoming_source_buy_pro_version", goPro.getStringExtra("incoming_source"));

        Intent feedback = click(R.string.key_send_feedback);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        // A mailto link opens the feedback mail.
        assertEquals("mailto:support@example.com", feedback.getDataString());

        Intent rate = click(R.string.key_rate_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rating link opens the store page for this app's package.
        assertEquals("market://details?id=com.wa.status.saver", rate.getDataString());

        // Returns null; the consent form is read from Robolectric's latest alert dialog instead.
        click(R.string.key_ad_choice);
        AlertDialog consentForm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consentForm.isShowing());
        assertEquals("Personalized ads", consentForm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void proHidesGoProAndAdChoicesAndMarksTheVersion() {
        // Stored before the screen opens, because the screen reads the flag as it builds its
        // entries.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).updateIsProVersion(true);
        open();

        assertNull(find(R.string.key_go_pro));
        assertNull(find(R.string.key_ad_choice));
        assertNotNull(find(R.string.key_rate_app));
        // For a pro user the version summary gains the pro suffix.
        assertEquals("1.0.0 (Pro Version)", find(R.string.key_app_version).getSummary().toString());
    }
}
