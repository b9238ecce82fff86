/*
 * Receives the interstitial's downloaded picture and places gifView in the ad view's container,
 * replacing whatever the container held. When GifUtil.adapterData yields no still bitmap, the
 * bytes play as an animation at wrap-content size; otherwise the still bitmap is shown at its own
 * pixel size with GIF playback freed. The close button is added after either branch. Nothing
 * happens when the bytes are null.
 */
package com.calbetor.sdk.core.inner.sdk.ads.interstitial;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.calbetor.sdk.common.ads.widget.gif.GifUtil;
import com.calbetor.sdk.core.inner.base.core.image.ImageLoader;
import com.calbetor.sdk.core.inner.sdk.layout.LayoutParamsFactory;

final class GifImageLoadListener implements ImageLoader.OnImageLoadedListener {
    final InterstitialAdView adView;
    GifImageLoadListener(InterstitialAdView adView) {
        this.adView = adView;
    }
    @Override
    public final void onImageLoaded(Bitmap bitmap, byte[] imageData, String url, String logTag) {
        if (imageData != null) {
            Bitmap stillImage = GifUtil.adapterData(adView.gifView, imageData);
            if (stillImage == null) {
                FrameLayout.LayoutParams lp = LayoutParamsFactory.create(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                // Clearing first keeps a repeat load from stacking an earlier close button, and
                // addView would throw if gifView still had a parent.
                adView.container.removeAllViews();
                adView.container.addView(adView.gifView, lp);

                adView.gifView.customMeasure = false;
                adView.gifView.setGifImage(imageData);

                adView.gifView.requestLayout();
            } else {
                // For example, a 300 by 250 bitmap gets 300 by 250 layout params, centred.
                FrameLayout.LayoutParams lp = LayoutParamsFactory.create(stillImage.getWidth(), stillImage.getHeight());
                lp.gravity = Gravity.CENTER;
                adView.container.removeAllViews();
                adView.container.addView(adView.gifView, lp);

                adView.gifView.customMeasure = true;
                adView.gifView.free();
                adView.gifView.setImageBitmap(stillImage);
            }
            adView.addCloseButton();
        }
    }
}
