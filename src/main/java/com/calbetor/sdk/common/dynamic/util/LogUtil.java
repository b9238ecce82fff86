/*
 * Sends SDK debug messages to logcat under one fixed tag.
 */
package com.calbetor.sdk.common.dynamic.util;

import android.util.Log;

public class LogUtil {
    static final String TAG = "CalbetorSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
