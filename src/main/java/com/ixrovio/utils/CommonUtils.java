/*
 * Static helpers the screens call directly: analytics logging, the pro flag from DatabaseHandler,
 * and the stored permission-denied status in private SharedPreferences. They also cover
 * storage-permission and network checks, text and font styling, MIME type and date formatting, and
 * FileProvider URIs. The rest show a media details dialog, start a support email and open store
 * pages. The helpers share no state except that preferences file and the database each call opens.
 */
package com.ixrovio.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.text.style.MetricAffectingSpan;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.text.HtmlCompat;

import com.ixrovio.AppController;
import com.ixrovio.database.DatabaseHandler;
import com.wa.status.saver.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the app's screens.
 */
public class CommonUtils {

    /**
     * The file name and key must stay the same, or a stored permission status can no longer be
     * found and reads as "".
     */
    private static final String PREFERENCES_NAME = "status_saver_preferences";
    private static final String KEY_PERMISSION_DENIED_STATUS = "permission_denied_status";

    /**
     * Logs one analytics event carrying the three values as its parameters.
     */
    public static void logCustomEvent(String eventLabel, String action, String category) {
        Bundle params = new Bundle();
        params.putString("event_label", eventLabel);
        params.putString("action", action);
        params.putString("category", category);
        // Every call logs the same event name, custom_event; only the three parameters tell events
        // apart.
        AppController.getFirebaseAnalyticsInstance().logEvent("custom_event", params);
    }

    public static boolean isProVersion(Context context) {
        // Opens a new DatabaseHandler on each call, which reads the single pro row; the answer is
        // false until a pro value has been stored.
        return new DatabaseHandler(context).isProVersion();
    }

    /**
     * The stored status ("temporarily_denied" or "permanentlyDenied"), or "" when none was stored.
     */
    public static String getPermissionDeniedStatus(Context context) {
        return getPreferences(context).getString(KEY_PERMISSION_DENIED_STATUS, "");
    }

    public static void setPermissionDeniedStatus(String status, Context context) {
        // apply writes to disk asynchronously, but later reads in the same process already see the
        // new value.
        getPreferences(context).edit().putString(KEY_PERMISSION_DENIED_STATUS, status).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True only when both reading and writing external storage are granted.
     */
    public static boolean isStoragePermissionGranted(Context context) {
        // Both permissions are required; with only read granted, the result is false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The bundled library's check: the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        // Delegates to the bundled library's check, using this class's simple name, CommonUtils,
        // as the log tag for the no-connection message.
        return com.calrerix.utils.CommonUtils.isNetworkAvailable(context, CommonUtils.class.getSimpleName());
    }

    public static Spanned fromHtml(String html) {
        // Legacy mode separates block elements such as paragraphs with two line breaks.
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public static float pxFromDp(Context context, float dp) {
        // Multiplies by the screen density; for example, 16 dp on a screen with density 2.0 gives
        // 32 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The title set in the app's font, for an action bar title.
     */
    public static SpannableString setCustomFont(String title, Context context) {
        // Loads the font file from the assets on every call, and createFromAsset throws if the
        // file is not there.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "NotoSansBold.ttf");
        SpannableString spannableTitle = new SpannableString(title);
        // The span covers the whole title, from index 0 to its length. EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge unstyled.
        spannableTitle.setSpan(new CustomTypefaceSpan(typeface), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableTitle;
    }

    /**
     * Draws and measures the spanned text in the given typeface.
     */
    private static class CustomTypefaceSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        CustomTypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        /**
         * Both overrides are needed: using the typeface for drawing and for measuring keeps the
         * measured width equal to what is drawn.
         */
        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }

    /**
     * The MIME type of a content URI from its provider, of any other URI from its extension; ""
     * when unknown (for example ".nomedia").
     */
    public static String getMimeType(Uri uri, Context context) {
        String mimeType;
        // A content URI can only be typed by its provider; every other URI is typed by its file
        // extension.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            mimeType = context.getContentResolver().getType(uri);
        } else {
            // getFileExtensionFromUrl works on the URI string, so a path ending in a.jpg gives jpg
            // and then image/jpeg. A name with no usable extension yields no type.
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        // Callers always get a string, never null, so they can test prefixes without a null check.
        return mimeType == null ? "" : mimeType;
    }

    public static String getDate(long milliSeconds, String pattern) {
        // Builds a new SimpleDateFormat on each call, since that class is not safe to share
        // between threads. The default locale decides month names and the am/pm markers.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(milliSeconds));
    }

    /**
     * Formats the timestamp with todayPattern when it falls today, otherwise with otherPattern.
     */
    public static String getDayFormat(Context context, String timestampMillis, String todayPattern, String otherPattern) {
        // The timestamp arrives as a string of milliseconds; text that is not a number throws
        // NumberFormatException.
        long milliSeconds = Long.parseLong(timestampMillis);
        // isToday compares against the current day in the device's time zone.
        return getDate(milliSeconds, DateUtils.isToday(milliSeconds) ? todayPattern : otherPattern);
    }

    /**
     * The FileProvider content URI of the file, under the authority "<package>.provider".
     */
    public static Uri getURI(Context context, String path) {
        // The authority must match a FileProvider declared by the app, and the file must lie under
        // one of its configured roots, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    /**
     * Shows the file's name, path, size and last-modified date.
     */
    public static void showMediaDetailsPopup(Activity activity, Context context, String path) {
        File file = new File(path);
        Resources resources = context.getResources();
        // Each field sits on its own line with a blank line between fields. A file that does not
        // exist still yields a dialog, with a size of 0 and a zero timestamp.
        String details = resources.getString(R.string.media_name) + ": " + file.getName() + "\n\n"
                + resources.getString(R.string.media_path) + ": " + path + "\n\n"
                + resources.getString(R.string.media_size) + ": " + Formatter.formatFileSize(context, file.length()) + "\n\n"
                + resources.getString(R.string.media_date) + ": " + getDate(file.lastModified(), "dd MMM yyyy hh:mm a");
        // The close button has no listener; with a null listener, AlertDialog simply dismisses on
        // tap.
        new AlertDialog.Builder(activity)
                .setTitle(resources.getString(R.string.media_details))
                .setMessage(details)
                .setPositiveButton(resources.getString(R.string.close), null)
                .show();
    }

    /**
     * Opens a mail app addressed to support; the subject names the app and its version, the body
     * the device.
     */
    public static void contactSupport(Context context, Activity activity, boolean isProVersion) {
        Resources resources = context.getResources();
        // The version shown comes from the app_version string resource.
        String subject = resources.getString(R.string.app_name) + " " + resources.getString(R.string.app_version);
        if (isProVersion) {
            subject += " (Pro Version)";
        }
        // The body begins with blank lines and a divider, so the user types above the device
        // details.
        String body = "\n\n----------\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid version: " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")\n";

        // ACTION_SENDTO with a mailto URI limits the apps that can handle it to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + resources.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, resources.getString(R.string.no_email_app_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the package's page in the store app, or on the store's web site when no store app is
     * installed. The context may be the application context, hence the new-task flag.
     */
    public static void openPlayStoreWithPackageName(Context context, String packageName, Resources resources) {
        try {
            // The new-task flag is required when an activity is started from a context that is not
            // an activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles the store scheme; the same package page then opens in a
            // browser.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
