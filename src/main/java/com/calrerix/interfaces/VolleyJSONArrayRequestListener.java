package com.calrerix.interfaces;

import org.json.JSONArray;

/**
 * The interface class will be called whenever the response is given by the Volley JSONArray Request.
 * On failure it gives the error message and the HTTP status code.
 */

public interface VolleyJSONArrayRequestListener {
    void onResponse(JSONArray response);
    /**
     * Both arguments are strings, and no exception object reaches the caller.
     */
    void onError(String message, String statusCode);
}
