/*
 * Each IsInternet call asks ConnectivityManager afresh and caches nothing, so the answer follows
 * the active network at that moment.
 */
package com.ralrizo.chotoonztv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device's active network is connected.
 */
public class InternetStatus {
    private Context context;

    public InternetStatus(Context pContext) {
        context = pContext;
    }

    public boolean IsInternet() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the absence of any active network both leave null
        // here, and the method then answers false instead of throwing.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
