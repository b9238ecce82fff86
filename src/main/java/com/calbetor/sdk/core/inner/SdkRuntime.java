/*
 * Process-wide state written by InnerSdk.init through package access; both getters return null
 * until init has run.
 */
package com.calbetor.sdk.core.inner;

import android.content.Context;

import com.calbetor.sdk.core.inner.base.core.nativevideo.VideoCacheProxy;

public class SdkRuntime {
    static Context context;
    static VideoCacheProxy videoCacheProxy;

    public static Context getContext() {
        return context;
    }

    public static VideoCacheProxy getVideoCacheProxy() {
        return videoCacheProxy;
    }
}
