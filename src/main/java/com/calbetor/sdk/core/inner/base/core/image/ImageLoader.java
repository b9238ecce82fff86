/*
 * Downloads an image URL into bytes on a new thread for each call and decodes them on that thread.
 * It then posts the bitmap, the bytes and the URL to the listener on the main thread. Every call
 * shares one instance, which keeps no state between loads.
 */
package com.calbetor.sdk.core.inner.base.core.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches images off the UI thread and calls back on it; a failed fetch gives null bitmap and bytes.
 */
public class ImageLoader {
    static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance(Context context) {
        return INSTANCE;
    }

    public void load(final String url, final OnImageLoadedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] data = null;
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // Reads 8 KB at a time until the end of the stream; try-with-resources closes
                    // the stream even when the read fails.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    data = out.toByteArray();
                } catch (IOException e) {
                    LogUtil.d("image load failed: " + url + " " + e);
                }
                // data stays null on any IOException, so the listener still runs once, with both
                // the bitmap and the bytes null.
                final byte[] imageData = data;
                // Bytes that BitmapFactory can't decode give a null bitmap with non-null
                // imageData.
                final Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                // Posting through the main-looper handler lets the listener touch views.
                Utils.getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImageLoaded(bitmap, imageData, url, "ImageLoader");
                    }
                });
            }
        }).start();
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(Bitmap bitmap, byte[] imageData, String url, String logTag);
    }
}
