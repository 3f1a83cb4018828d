package com.calrerix.interfaces;

import com.calrerix.models.MoreAppsModel;

/**
 * The MoreApps interface will be used to implement the actions which will be done when clicked the app details
 */

public interface MoreAppsDownloadLink {
    /**
     * Receives the tapped row's model from both the card and its button.
     */
    void onMoreAppsDownloadLink(MoreAppsModel moreAppsModel);
}
