// Stand-in for the ads consent SDK com.google.ads.consent (not served here): plain, no server.
package com.google.ads.consent;

/**
 * Events of a ConsentForm; override the ones needed.
 */
public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
