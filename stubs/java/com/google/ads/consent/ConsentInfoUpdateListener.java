// Stand-in for the ads consent SDK com.google.ads.consent (not served here): plain, no server.
package com.google.ads.consent;

/**
 * Answer to ConsentInformation.requestConsentInfoUpdate.
 */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
