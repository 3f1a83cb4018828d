/*
 * Holds the two status-folder paths, one for each variant of the messenger app. Both begin with a
 * slash, so they append directly to the storage root path.
 */
package com.ixrovio.constants;

/**
 * Status folders, relative to the external storage directory (callers prepend its path).
 */
public class AppConstants {
    public static final String WHATSAPP_MESSENGER_STATUS_FOLDER = "/WhatsApp/Media/.Statuses";
    public static final String WHATSAPP_BUSINESS_STATUS_FOLDER = "/WhatsApp Business/Media/.Statuses";
}
