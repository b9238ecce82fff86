/*
 * Decides whether ad image bytes are played as a GIF or shown as a still bitmap.
 */
package com.calbetor.sdk.common.ads.widget.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.charset.StandardCharsets;

public class GifUtil {
    /**
     * Null when the bytes are a GIF, to be played in the GifView; otherwise the decoded still image.
     */
    public static Bitmap adapterData(GifView gifView, byte[] data) {
        // GIF data begins with GIF87a or GIF89a; Math.min keeps arrays shorter than four bytes in
        // range.
        if (new String(data, 0, Math.min(4, data.length), StandardCharsets.US_ASCII).equals("GIF8")) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
