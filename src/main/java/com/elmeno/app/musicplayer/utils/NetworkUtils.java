/*
 * Reports whether the device has an active network that is connected, using ConnectivityManager's
 * active network info.
 */
package com.elmeno.app.musicplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no default network, so false is returned before isConnected
        // is checked.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
