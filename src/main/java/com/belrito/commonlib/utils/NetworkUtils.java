/*
 * Asks the system ConnectivityManager, through the application instance, whether the active
 * network is connected.
 */
package com.belrito.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrito.commonlib.base.BaseApplication;

/**
 * The state of the device's network connection.
 */
public final class NetworkUtils {

    /** Whether a network is connected now. */
    public static boolean isNetworkAvailable() {
        // Gets the service from BaseApplication's instance, so it works only after the
        // application's onCreate has run.
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default network the result is null, which counts as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
