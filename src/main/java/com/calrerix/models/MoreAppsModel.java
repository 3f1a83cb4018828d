/*
 * Holds the ten text fields that describe one listed app. They are filled either all at once by
 * the ten-argument constructor or one by one through setters on an empty instance. Counts and
 * rating are kept as strings, so the adapter shows them exactly as stored, without parsing or
 * formatting.
 */
package com.calrerix.models;

public class MoreAppsModel {
    /**
     * Every field is a String and stays null until a constructor or setter assigns it.
     */
    private String appId, moreAppsImagePath, moreAppsApplicationName, moreAppsAppDescription,moreAppsAppRating,
            moreAppReviews,moreAppsAppDownloadsNumber, moreAppsDownloadAppLink, moreAppsDownloadButtonText,
            appPackageName;

    /**
     * Leaves all ten fields null, for callers that fill the model with setters.
     */
    public MoreAppsModel() {
    }

    /**
     * All ten parameters are Strings, so swapping two arguments still compiles. The order must
     * follow the field list above, for example the image path second and the name third.
     */
    public MoreAppsModel(String appId, String moreAppsImagePath, String moreAppsApplicationName, String moreAppsAppDescription, String moreAppsAppRating, String moreAppReviews, String moreAppsAppDownloadsNumber,
                         String moreAppsDownloadAppLink, String moreAppsDownloadButtonText, String appPackageName) {
        this.appId = appId;
        this.moreAppsImagePath = moreAppsImagePath;
        this.moreAppsApplicationName = moreAppsApplicationName;
        this.moreAppsAppDescription = moreAppsAppDescription;
        this.moreAppsAppRating = moreAppsAppRating;
        this.moreAppReviews = moreAppReviews;
        this.moreAppsAppDownloadsNumber = moreAppsAppDownloadsNumber;
        this.moreAppsDownloadAppLink = moreAppsDownloadAppLink;
        this.moreAppsDownloadButtonText = moreAppsDownloadButtonText;
        this.appPackageName = appPackageName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMoreAppsImagePath() {
        return moreAppsImagePath;
    }

    public void setMoreAppsImagePath(String moreAppsImagePath) {
        this.moreAppsImagePath = moreAppsImagePath;
    }

    public String getMoreAppsApplicationName() {
        return moreAppsApplicationName;
    }

    public void setMoreAppsApplicationName(String moreAppsApplicationName) {
        this.moreAppsApplicationName = moreAppsApplicationName;
    }

    public String getMoreAppsAppDescription() {
        return moreAppsAppDescription;
    }

    public void setMoreAppsAppDescription(String moreAppsAppDescription) {
        this.moreAppsAppDescription = moreAppsAppDescription;
    }

    public String getMoreAppsAppRating() {
        return moreAppsAppRating;
    }

    public void setMoreAppsAppRating(String moreAppsAppRating) {
        this.moreAppsAppRating = moreAppsAppRating;
    }

    /**
     * Holds the reviews count as text; the adapter places it before a localized suffix.
     */
    public String getMoreAppReviews() {
        return moreAppReviews;
    }

    public void setMoreAppReviews(String moreAppReviews) {
        this.moreAppReviews = moreAppReviews;
    }

    public String getMoreAppsAppDownloadsNumber() {
        return moreAppsAppDownloadsNumber;
    }

    public void setMoreAppsAppDownloadsNumber(String moreAppsAppDownloadsNumber) {
        this.moreAppsAppDownloadsNumber = moreAppsAppDownloadsNumber;
    }

    /**
     * Not read by the adapter. The whole model reaches MoreAppsDownloadLink, and its implementer
     * can read this link from it.
     */
    public String getMoreAppsDownloadAppLink() {
        return moreAppsDownloadAppLink;
    }

    public void setMoreAppsDownloadAppLink(String moreAppsDownloadAppLink) {
        this.moreAppsDownloadAppLink = moreAppsDownloadAppLink;
    }

    public String getMoreAppsDownloadButtonText() {
        return moreAppsDownloadButtonText;
    }

    public void setMoreAppsDownloadButtonText(String moreAppsDownloadButtonText) {
        this.moreAppsDownloadButtonText = moreAppsDownloadButtonText;
    }

    /**
     * Like the link, this reaches the click callback with the model rather than being displayed.
     */
    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }
}
