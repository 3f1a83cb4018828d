/*
 * Checks connectivity for the library by asking the system ConnectivityManager for the active
 * network and reporting whether it is connected. When it is not, it logs one debug line under the
 * caller's tag.
 */
package com.calrerix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Static helpers of the library.
 */
public class CommonUtils {

    /**
     * True when the active network is connected. The caller's tag names it in the log when not.
     */
    public static boolean isNetworkAvailable(Context context, String tag) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as unavailable. The
        // short-circuit keeps isConnected from being called on null.
        boolean available = networkInfo != null && networkInfo.isConnected();
        if (!available) {
            Log.d(tag, "No network connection");
        }
        return available;
    }
}
