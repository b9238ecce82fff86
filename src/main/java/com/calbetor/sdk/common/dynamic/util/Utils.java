/*
 * Shared helpers for posting work to the main thread and for finding resource ids by name.
 */
package com.calbetor.sdk.common.dynamic.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calbetor.sdk.core.inner.SdkRuntime;

public class Utils {
    static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static Handler getUiHandler() {
        return UI_HANDLER;
    }

    public static int getId(String name, String type) {
        Context context = SdkRuntime.getContext();
        // getIdentifier gives 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
