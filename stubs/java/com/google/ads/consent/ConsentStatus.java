// Stand-in for the ads consent SDK com.google.ads.consent (not served here): plain, no server.
package com.google.ads.consent;

/**
 * The user's answer about ads: not yet given, non-personalised or personalised.
 */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
