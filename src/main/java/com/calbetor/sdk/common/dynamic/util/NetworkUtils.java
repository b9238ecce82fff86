/*
 * Classifies the device's active connection into a small number code for the rest of the SDK.
 */
package com.calbetor.sdk.common.dynamic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbetor.sdk.core.inner.SdkRuntime;

public class NetworkUtils {
    /**
     * 1 on Wi-Fi, 2 on a mobile network, 0 with none.
     */
    public static int getNetType() {
        // Needs InnerSdk.init to have run first, because the context comes from SdkRuntime.
        ConnectivityManager manager = (ConnectivityManager) SdkRuntime.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Connected networks of other types, such as Ethernet, also give 0.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
    }
}
