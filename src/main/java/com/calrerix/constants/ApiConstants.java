/*
 * Shared string constants: a base address, two file names that differ by language, the field names
 * used as keys, and a request name. Nothing in this class reads them, so each one means only what
 * the code using it makes of it.
 */
package com.calrerix.constants;

public class ApiConstants {
    public static final String BASE_URL = "https://dev.moreapps.example/api/more-apps/";
    public static final String BASE_URL_PORTUGUESE_SLUG = "lang-pt.json";
    public static final String BASE_URL_ENGLISH_SLUG = "lang-en.json";
    private static final String BASE_URL_PRODUCTION = "https://dev.moreapps.example/api/more-apps/";

    public static final String KEY_NAME = "name";
    public static final String KEY_ID = "id";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_RATING = "rating";
    public static final String KEY_TOTAL_RATINGS = "total_ratings";
    public static final String KEY_DOWNLOADS = "downloads";
    public static final String KEY_LINK = "link";
    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_BUTTON = "button";

    public static final String SERVER_DETAILS_REQUEST_NAME = "moreAppsRequest";
}
