/*
 * Reports whether the device has a connected active network, looking up the connectivity service
 * on each call through the Context kept from construction.
 */
package com.example.webomaze2015.souqprimo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {

    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and so false; a network that exists but is still connecting
        // also gives false.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
