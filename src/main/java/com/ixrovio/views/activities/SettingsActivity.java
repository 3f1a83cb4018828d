/*
 * Hosts a preference screen whose entries clear the saved status folder, open the pro purchase
 * screen, send feedback, rate the app, show ad choices and display the version. The activity only
 * sets up the action bar and replaces its content with MainPreferenceFragment. In its onCreate the
 * fragment loads the settings XML, reads the pro flag once and then wires each preference by key.
 * Whether the user is pro, and for non-pro users whether consent says they are in the EEA or of
 * unknown location, decides which entries are removed before they are shown.
 */
package com.ixrovio.views.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.ads.consent.ConsentInformation;
import com.snatik.storage.Storage;
import com.ixrovio.custom.FancyAlertDialog;
import com.ixrovio.helpers.AdMobHelper;
import com.ixrovio.utils.CommonUtils;
import com.wa.status.saver.R;

import java.io.File;

public class SettingsActivity extends AppCompatPreferenceActivity {

    private static final String TAG = SettingsActivity.class.getSimpleName();
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // getSupportActionBar may return null, so the try/catch logs instead of crashing.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Settings");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        mContext = getApplicationContext();

        // The fragment replaces the whole content view; the activity has no layout of its own.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new MainPreferenceFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation behaves like back, and the call still falls through to super so that
            // the base class sees the item.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A static wrapper, so the static nested fragment can ask for support contact without holding
     * this activity.
     */
    public static void sendFeedback(Context context, Activity activity, boolean isProVersion) {
        CommonUtils.contactSupport(context, activity, isProVersion);
    }

    public static class MainPreferenceFragment extends PreferenceFragment {

        Resources resources;
        /**
         * Stays false until onCreate reads the real value; every wiring method below depends on
         * it.
         */
        boolean isProVersion = false;

        PreferenceCategory general, about;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every key looked up below must exist in this XML, because findPreference returns
            // null for an unknown key and the following calls would throw.
            addPreferencesFromResource(R.xml.settings);

            isProVersion = CommonUtils.isProVersion(getActivity().getApplicationContext());

            resources = getActivity().getApplicationContext().getResources();
            CommonUtils.logCustomEvent("Settings Activity", "isProVersion", String.valueOf(isProVersion));

            // Both categories must be found before getProVersion and adsChoice, which remove
            // entries from them.
            general = (PreferenceCategory) findPreference(getString(R.string.key_general));
            about = (PreferenceCategory) findPreference(getString(R.string.key_about));

            clearSavedStatus();
            getProVersion();
            handleFeedback();
            rateApp();
            adsChoice();
            showVersion();

            CommonUtils.logCustomEvent(TAG, "Message", "Settings Activity Opened");
        }

        private void showVersion() {
            Preference preferenceVersion = findPreference(getString(R.string.key_app_version));
            if (isProVersion) {
                // Pro users see " (Pro Version)" added to the version summary.
                preferenceVersion.setSummary(getString(R.string.app_version) + " (Pro Version)");
            } else {
                preferenceVersion.setSummary(getString(R.string.app_version));
            }
            CommonUtils.logCustomEvent("Settings Activity", "Clicked", "Version number");
        }

        private void clearSavedStatus() {
            Preference preferenceClear = findPreference(getString(R.string.key_clear_saved_status));
            preferenceClear.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    CommonUtils.logCustomEvent("Settings Activity", "Clicked", "Clear Notifications");
                    // The confirmation dialog is only built here; deletion happens in the positive
                    // handler, and cancelling or dismissing leaves the folder untouched.
                    new FancyAlertDialog.Builder(getActivity())
                            .setImageDrawable(AppCompatResources.getDrawable(getActivity().getApplicationContext(), R.drawable.ic_trash))
                            .setTextTitle(resources.getString(R.string.are_you_sure))
                            .setTextSubTitle(resources.getString(R.string.this_will_clear_all_stored_images))
                            .setBody("")
                            .setPositiveButtonText(resources.getString(R.string.delete))
                            .setPositiveColor(R.color.colorPrimaryDark)
                            .setOnPositiveClicked(new FancyAlertDialog.OnPositiveClicked() {
                                @Override
                                public void OnClick(View view, Dialog dialog) {
                                    // Wipe the saved status folder and recreate it empty
                                    Storage mStorage = new Storage(getActivity());
                                    // This path matches the ".WA Status Saver" folder that
                                    // SavedStoriesActivity lists.
                                    String path = mStorage.getExternalStorageDirectory() + File.separator + ".WA Status Saver" + File.separator;
                                    mStorage.deleteDirectory(path);
                                    // Recreating the folder right after deleting it leaves an
                                    // empty folder in place instead of none.
                                    mStorage.createDirectory(path);
                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.all_status_deleted), Toast.LENGTH_SHORT).show();
                                    CommonUtils.logCustomEvent("Settings Activity", "Message", "All notifications cleared");
                                }
                            }).setNegativeButtonText(resources.getString(R.string.cancel))
                            .setNegativeColor(com.calrerix.R.color.colorMaterialBlack)
                            .setOnNegativeClicked(new FancyAlertDialog.OnNegativeClicked() {
                                @Override
                                public void OnClick(View view, Dialog dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .setBodyGravity(FancyAlertDialog.TextGravity.CENTER)
                            .setTitleGravity(FancyAlertDialog.TextGravity.CENTER)
                            .setSubtitleGravity(FancyAlertDialog.TextGravity.CENTER)
                            .setCancelable(true)
                            .setButtonsGravity(FancyAlertDialog.PanelGravity.CENTER)
                            .build();
                    return true;
                }
            });
        }

        private void getProVersion() {
            Preference preferenceProVersion = findPreference(getString(R.string.key_go_pro));

            if (isProVersion) {
                // For pro users the entry is taken out of the general category; the listener below
                // is still attached but cannot be reached.
                general.removePreference(preferenceProVersion);
            }

            preferenceProVersion.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens InAppBillingActivity with a source tag saying the settings entry
                    // started the purchase.
                    startActivity(new Intent(getActivity(),
                            InAppBillingActivity.class).putExtra("incoming_source", "incoming_source_buy_pro_version"));
                    CommonUtils.logCustomEvent("Settings Activity", "Clicked", "Pro Version");
                    return true;
                }
            });
        }

        private void handleFeedback() {
            Preference preferenceSendFeedback = findPreference(getString(R.string.key_send_feedback));
            preferenceSendFeedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The fragment's activity serves as both context and activity, and the pro
                    // flag is passed on to CommonUtils.contactSupport.
                    sendFeedback(getActivity(), getActivity(), isProVersion);
                    CommonUtils.logCustomEvent("Settings Activity", "Clicked", "Send Feedback");
                    return true;
                }
            });
        }

        private void rateApp() {
            Preference preferenceRate = findPreference(getString(R.string.key_rate_app));
            preferenceRate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Opens the store page for com.wa.status.saver, the same package as the R
                    // class this app uses.
                    CommonUtils.openPlayStoreWithPackageName(getActivity().getApplicationContext(), "com.wa.status.saver", resources);
                    CommonUtils.logCustomEvent("Settings Activity", "Clicked", "Rate Application");
                    return true;
                }
            });
        }

        private void adsChoice() {
            Preference preferenceAdChoices = findPreference(getString(R.string.key_ad_choice));
            if (isProVersion) {
                // Pro users never see ad choices.
                about.removePreference(preferenceAdChoices);
            } else {
                // Ad choices are only relevant for users in the EEA or with unknown location
                if (!ConsentInformation.getInstance(getActivity()).isRequestLocationInEeaOrUnknown()) {
                    about.removePreference(preferenceAdChoices);
                } else {
                    preferenceAdChoices.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // A helper is built on each click with the two-argument constructor
                            // and is used only to show the ad choices.
                            AdMobHelper adMobHelper = new AdMobHelper(getActivity(), TAG);
                            adMobHelper.showAdsChoice();
                            CommonUtils.logCustomEvent("Settings Activity", "Clicked", "Ads Choice");
                            return true;
                        }
                    });
                }
            }
        }
    }
}
