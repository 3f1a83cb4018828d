package com.calrerix.interfaces;

import org.json.JSONObject;

/**
 * The interface class will be called whenever the response is given by the API request.
 * On failure it gives the error message and the HTTP status code.
 */

public interface VolleyJSONObjectRequestListener {
    void onResponse(JSONObject response);
    /**
     * Same error shape as the JSONArray listener, for JSONObject responses.
     */
    void onError(String message, String statusCode);
}
