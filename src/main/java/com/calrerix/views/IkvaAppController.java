/*
 * Holds the library's process-wide state in static fields. start stores the application context
 * and builds one Volley queue from it, and VolleyUtils reads that queue for every request it
 * sends.
 */
package com.calrerix.views;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The library's own start, called from the host app's Application.onCreate. Keeps the application
 * context and the Volley request queue that the library's requests go through.
 */
public class IkvaAppController {

    private static Context mContext;
    private static RequestQueue mRequestQueue;

    /**
     * Each call takes the given application and makes a new queue for it.
     */
    public static void start(Context context) {
        // The application context lives as long as the process, so keeping it in a static field
        // does not hold on to an activity that was passed in.
        mContext = context.getApplicationContext();
        mRequestQueue = Volley.newRequestQueue(mContext);
    }

    /**
     * Null until start has run.
     */
    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
