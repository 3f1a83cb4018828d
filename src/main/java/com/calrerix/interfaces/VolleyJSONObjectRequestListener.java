package com.calrerix.interfaces;

import org.json.JSONObject;

/**
 * The interface class will be called whenever the response is given by the API request.
 * Also, will return, the string success or error and also the response message
 */

public interface VolleyJSONObjectRequestListener {
    void onResponse(JSONObject response);
    /**
     * Same error shape as the JSONArray listener, for JSONObject responses.
     */
    void onError(String result, String message);
}
