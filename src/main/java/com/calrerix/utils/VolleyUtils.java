/*
 * Wraps Volley for the library. It builds a JsonArrayRequest, adapts Volley's success and error
 * callbacks onto the caller's VolleyJSONArrayRequestListener, and queues the request on the shared
 * queue from IkvaAppController. IkvaAppController.start must therefore have run before any request
 * is made.
 */
package com.calrerix.utils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.calrerix.interfaces.VolleyJSONArrayRequestListener;
import com.calrerix.views.IkvaAppController;

import org.json.JSONArray;

/**
 * Sends the library's requests through the queue that IkvaAppController keeps.
 */
public class VolleyUtils {

    /**
     * Queues a JsonArrayRequest tagged with the given tag. The response goes to onResponse; a
     * failure goes to onError with the error's message and the HTTP status code, or "null" when no
     * response came back.
     */
    public static void makeJSONArrayRequest(JSONArray body, String url, int method, String tag,
                                            final VolleyJSONArrayRequestListener listener) {
        JsonArrayRequest request = new JsonArrayRequest(method, url, body,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // networkResponse is null when no HTTP reply arrived, for example on a
                        // timeout. In that case the listener gets the literal string "null"
                        // instead of a code, while a 404 reply gives "404".
                        String statusCode = error.networkResponse != null
                                ? String.valueOf(error.networkResponse.statusCode) : "null";
                        listener.onError(error.getMessage(), statusCode);
                    }
                });
        // The tag lets callers find this request in the queue later, for example with
        // RequestQueue.cancelAll(tag).
        request.setTag(tag);
        IkvaAppController.getRequestQueue().add(request);
    }
}
