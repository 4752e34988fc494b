/*
 * Static helper that reports whether the active network is connected; a missing
 * ConnectivityManager or no active network counts as offline.
 */
package com.belnonia.siaci.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network availability check
 */
public final class ConnectionChecker {

    private ConnectionChecker() {
    }

    /**
     * @return true when the device has a connected network
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Null when there is no default network.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
