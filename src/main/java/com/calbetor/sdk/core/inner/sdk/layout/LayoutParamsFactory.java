/*
 * Makes FrameLayout params from a width and a height given in pixels, MATCH_PARENT or
 * WRAP_CONTENT.
 */
package com.calbetor.sdk.core.inner.sdk.layout;

import android.widget.FrameLayout;

public class LayoutParamsFactory {
    public static FrameLayout.LayoutParams create(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }
}
