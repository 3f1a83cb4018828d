/*
 * Lets AdMobHelper tell its screen that consent is settled and ads may load.
 */
package com.ixrovio.interfaces;

/**
 * Called by AdMobHelper once the ads consent is settled, so the screen can load its ads.
 */
public interface AdMobConsentInterface {
    void setupAds();
}
