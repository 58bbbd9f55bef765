package com.ralrizo.chotoonztv;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain GET requests: blocking ones for the background fetch, and a Volley one for list rows.
 */
public class HTTP {
    private static RequestQueue requestQueue;

    /**
     * Returns the body as UTF-8 text, or "" on any failure.
     */
    public String HTTP_GET(String pURL) {
        byte[] body = HTTP_GETIMG(pURL);
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }

    /**
     * Returns the body's bytes, or null when the request fails or the answer is not 2xx.
     */
    public byte[] HTTP_GETIMG(String pURL) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(pURL).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            input.close();
            return output.toByteArray();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Asks through one shared Volley queue and hands the body, or "" on an error, to pCallback on
     * the main thread.
     */
    public void HTTP_GET(Context pContext, String pURL, final VolleyCallback pCallback) {
        synchronized (HTTP.class) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(pContext.getApplicationContext());
            }
        }
        requestQueue.add(new StringRequest(Request.Method.GET, pURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pCallback.onSuccessResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pCallback.onSuccessResponse("");
            }
        }));
    }
}
