package com.calrerix.interfaces;

import org.json.JSONArray;

/**
 * The interface class will be called whenever the response is given by the Volley JSONArray Request.
 * Also, will return, the string success or error and also the response message
 */

public interface VolleyJSONArrayRequestListener {
    void onResponse(JSONArray response);
    /**
     * Both arguments are strings, and no exception object reaches the caller.
     */
    void onError(String result, String message);
}
