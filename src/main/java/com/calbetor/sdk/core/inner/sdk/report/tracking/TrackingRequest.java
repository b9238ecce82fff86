/*
 * Sends tracking requests. Set urls, optionally call setClickPosition, then prepare to fill the
 * macros, then execute to send on a background thread. Calling prepare before setClickPosition
 * fills nothing.
 */
package com.calbetor.sdk.core.inner.sdk.report.tracking;

import com.calbetor.sdk.common.dynamic.util.LogUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends one GET to each URL, with the click position filled into the __DX__, __DY__, __UX__ and
 * __UY__ macros when one is set.
 */
public class TrackingRequest {
    public List<String> urls;
    /**
     * Null until setClickPosition is called; it then holds dx, dy, ux and uy in that order.
     */
    float[] clickPosition;

    public TrackingRequest setClickPosition(float dx, float dy, float ux, float uy) {
        clickPosition = new float[]{dx, dy, ux, uy};
        return this;
    }

    public TrackingRequest prepare() {
        if (clickPosition != null) {
            List<String> filled = new ArrayList<>();
            for (String url : urls) {
                filled.add(fillClickPosition(url, clickPosition[0], clickPosition[1], clickPosition[2], clickPosition[3]));
            }
            // A new list replaces urls, so the list the caller assigned is left unchanged.
            urls = filled;
        }
        return this;
    }

    public void execute() {
        // Captured now, so changing urls after execute doesn't affect this run.
        final List<String> targets = urls;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : targets) {
                    try {
                        // Opening the stream sends the GET. The body is never read, and a failure
                        // skips only this URL.
                        new URL(url).openStream().close();
                    } catch (IOException e) {
                        LogUtil.d("tracking failed: " + url + " " + e);
                    }
                }
            }
        }).start();
    }

    public static String fillClickPosition(String url, float dx, float dy, float ux, float uy) {
        // Math.round rounds halves up, so 12.5 becomes 13 and -0.5 becomes 0.
        return url.replace("__DX__", String.valueOf(Math.round(dx))).replace("__DY__", String.valueOf(Math.round(dy)))
                .replace("__UX__", String.valueOf(Math.round(ux))).replace("__UY__", String.valueOf(Math.round(uy)));
    }
}
