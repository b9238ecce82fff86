/*
 * Converts dp to pixels by screen density and rounds the result: 10 dp at density 2.75 gives 28.
 */
package com.calbetor.sdk.common.dynamic.util;

import android.content.Context;

public class ScreenUtil {
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
