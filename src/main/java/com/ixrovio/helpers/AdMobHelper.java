/*
 * Runs the ads-consent flow of Google's consent SDK for one screen. checkConsentStatus fetches the
 * current status. When the status is unknown and the user may be in the EEA, it loads and shows
 * the consent form; once the form closes it stores the choice and calls the screen's
 * AdMobConsentInterface.setupAds. In every other case it calls setupAds at once. getRequestBuilder
 * later reads the stored status for each ad request, and showAdsChoice reopens the form without
 * setting up ads again.
 */
package com.ixrovio.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.ixrovio.interfaces.AdMobConsentInterface;
import com.ixrovio.utils.CommonUtils;
import com.wa.status.saver.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Settles the ads consent before a screen loads its ads, and builds ad requests that follow the
 * user's choice.
 */
public class AdMobHelper {

    private final String TAG;
    private final Activity mActivity;
    private final Context mContext;
    private final AdMobConsentInterface adMobConsentInterface;
    /**
     * Kept in a field because the form listener calls show on it once loading finishes. Each
     * showConsentForm call replaces it.
     */
    private ConsentForm consentForm;
    /**
     * Set when setupAds runs and never cleared afterwards.
     */
    private boolean isAdsLoaded = false;

    public AdMobHelper(Activity activity, Context context, AdMobConsentInterface adMobConsentInterface, String tag) {
        mActivity = activity;
        mContext = context;
        this.adMobConsentInterface = adMobConsentInterface;
        TAG = tag;
    }

    /**
     * For showAdsChoice only: there is no screen to set up ads for.
     */
    public AdMobHelper(Activity activity, String tag) {
        // The consent interface is null here, so setupAds must never be reached. showAdsChoice
        // never reaches it because it passes false.
        this(activity, activity, null, tag);
    }

    /**
     * Sets up ads at once when consent is known or the user is outside the EEA; otherwise asks
     * with the consent form first.
     */
    public void checkConsentStatus() {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(mContext);
        String[] publisherIds = {mContext.getString(R.string.admob_publisher_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // isRequestLocationInEeaOrUnknown also returns true when the location cannot be
                // told, so the form is shown in that case too. A known status, or a location
                // outside the EEA, goes straight to setupAds.
                if (consentStatus == ConsentStatus.UNKNOWN && consentInformation.isRequestLocationInEeaOrUnknown()) {
                    showConsentForm(true);
                } else {
                    setupAds();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                // On failure neither the form nor setupAds runs. Only an analytics event is
                // logged, with the tag as its label.
                CommonUtils.logCustomEvent(TAG, "Error", "Consent info update failed: " + reason);
            }
        });
    }

    /**
     * True once setupAds has been called on the screen.
     */
    public boolean isAdsLoaded() {
        return isAdsLoaded;
    }

    /**
     * Non-personalised ads carry the "npa" extra.
     */
    public AdRequest getRequestBuilder() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Reads the status stored by the form's close handler. Any other status gives a plain
        // request, while after a non-personalised choice every request carries npa=1 for the AdMob
        // adapter.
        if (ConsentInformation.getInstance(mContext).getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * Shows the consent form again; the new choice is kept.
     */
    public void showAdsChoice() {
        showConsentForm(false);
    }

    private void setupAds() {
        isAdsLoaded = true;
        adMobConsentInterface.setupAds();
    }

    /**
     * Loads the form, shows it once loaded and stores the user's choice when it closes.
     */
    private void showConsentForm(final boolean setupAdsOnClose) {
        // The privacy_policy_url resource must parse as a URL. If it does not, the stack trace is
        // printed and no form appears, so on the first-consent path setupAds is never called.
        URL privacyUrl;
        try {
            privacyUrl = new URL(mContext.getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }
        consentForm = new ConsentForm.Builder(mActivity, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form can only be shown after loading completes, which is why show is
                        // called from this callback and not straight after load.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Stores the user's choice so that later getRequestBuilder calls pick it
                        // up.
                        ConsentInformation.getInstance(mContext).setConsentStatus(consentStatus);
                        // True only on the first-consent path. showAdsChoice passes false so that
                        // ads are not set up a second time.
                        if (setupAdsOnClose) {
                            setupAds();
                        }
                    }

                    @Override
                    public void onConsentFormError(String reason) {
                        CommonUtils.logCustomEvent(TAG, "Error", "Consent form error: " + reason);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        consentForm.load();
    }
}
