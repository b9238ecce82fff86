/*
 * Decodes image bytes with ImageDecoder into a drawable sized by setShowDimension, shows it, and
 * starts it when it is animated; free stops the animation and drops the drawable. Call
 * setShowDimension before setGifImage, because the size is read during decoding.
 */
package com.calbetor.sdk.common.ads.widget.gif;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.calbetor.sdk.common.dynamic.util.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Shows GIF bytes, animated when they hold more than one frame.
 */
public class GifView extends ImageView {
    /**
     * True while a still bitmap is shown at its own size. Both cases measure as a plain ImageView.
     */
    public boolean customMeasure;
    /**
     * Both stay zero until setShowDimension is called.
     */
    int showWidth, showHeight;

    public GifView(Context context) {
        super(context);
    }

    public void setShowDimension(int width, int height) {
        showWidth = width;
        showHeight = height;
    }

    public void setGifImage(byte[] data) {
        try {
            Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)),
                    new ImageDecoder.OnHeaderDecodedListener() {
                        @Override
                        public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                            // Both values must be positive to scale. Otherwise the image keeps its
                            // own size, so with 0 by 50 a 20 by 10 GIF decodes at 20 by 10.
                            if (showWidth > 0 && showHeight > 0) {
                                decoder.setTargetSize(showWidth, showHeight);
                            }
                        }
                    });
            setImageDrawable(drawable);
            // Only multi-frame images decode as AnimatedImageDrawable, and it stays on its first
            // frame until started.
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).start();
            }
        } catch (IOException e) {
            // On failure the view keeps whatever drawable it had before.
            LogUtil.d("gif decode failed: " + e);
        }
    }

    public void free() {
        if (getDrawable() instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) getDrawable()).stop();
        }
        setImageDrawable(null);
    }
}
