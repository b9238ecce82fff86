/*
 * Sets up the shared runtime that the rest of the SDK reads from SdkRuntime; gc only asks the JVM
 * to collect.
 */
package com.calbetor.sdk.core.inner;

import android.content.Context;

import com.calbetor.sdk.core.inner.base.core.nativevideo.VideoCacheProxy;

public class InnerSdk {
    static final InnerSdk INSTANCE = new InnerSdk();

    public static InnerSdk getInstance() {
        return INSTANCE;
    }

    /**
     * The app's first call. The context should be the Activity: confirmation dialogs are shown with it.
     */
    public void init(Context context) {
        SdkRuntime.context = context;
        // A second init replaces both the context and the cache proxy, so the set of URLs being
        // downloaded starts empty again.
        SdkRuntime.videoCacheProxy = new VideoCacheProxy(context);
    }

    public void gc() {
        System.gc();
    }
}
