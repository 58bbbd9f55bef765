package com.ralrizo.chotoonztv;

/**
 * Receives the body of a Volley request made through HTTP.HTTP_GET, or "" when it failed.
 */
public interface VolleyCallback {
    void onSuccessResponse(String result);
}
