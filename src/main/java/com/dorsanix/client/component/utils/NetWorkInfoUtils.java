/*
 * Connectivity checks on ConnectivityManager's active network, giving its type or -1 when there is
 * none.
 */
package com.dorsanix.client.component.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkInfoUtils {
    /**
     * The active network's type (ConnectivityManager.TYPE_*), or -1 with no connected network.
     */
    public static int verify(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or a network that exists but is not connected all
        // lead to -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static boolean isNetWorkError(Context context) {
        // True means the device is offline.
        return verify(context) == -1;
    }
}
