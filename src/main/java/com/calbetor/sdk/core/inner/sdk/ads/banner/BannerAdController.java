/*
 * Builds a banner view for a slot's first ad after checking that the ad has a picture. Clicks on
 * the GifView inside it go to the banner's own click handling. The banner joins the parent only
 * when its load listener fires, sized by the slot, with wrap content for unset dimensions.
 */
package com.calbetor.sdk.core.inner.sdk.ads.banner;

import android.view.View;
import android.view.ViewGroup;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.widget.gif.GifView;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.base.core.sdk.AbstractAdView;
import com.calbetor.sdk.core.inner.sdk.ads.AdEventListeners;
import com.calbetor.sdk.core.inner.sdk.layout.LayoutParamsFactory;

import java.util.List;

public class BannerAdController {
    static final BannerAdController INSTANCE = new BannerAdController();

    public static BannerAdController getInstance() {
        return INSTANCE;
    }

    /**
     * Adds a banner with the slot's first ad to parent once its picture has been fetched.
     */
    public void showAd(final ViewGroup parent, final JmAdSlot adSlot, AdEventListeners.BannerAdListener listener) {
        // getAdEntity must already be set. The nested list is never null, though it may be empty.
        List<AdEntity> ads = adSlot.getAdEntity().getAdEntityList();
        // No ad, or an ad with no picture, reports "the ad content can't be shown" and adds
        // nothing.
        if (ads.isEmpty() || ads.get(0).getPic().isEmpty()) {
            if (listener != null) {
                listener.onAdError(ErrorUtils.getErrorInfo(25088));
            }
            return;
        }
        final BannerAdView banner = new BannerAdView(parent.getContext(), listener);
        banner.adSlot = adSlot;
        banner.adEntity = ads.get(0);
        banner.imageUrl = banner.adEntity.getPic().get(0);
        banner.gifView = new GifView(parent.getContext());
        banner.gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                banner.onAdClicked();
            }
        });
        banner.addView(banner.gifView, LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The parent gets the banner only when onLoaded is called, so nothing is added before
        // loading reports back.
        banner.loadListener = new AbstractAdView.OnLoadListener() {
            @Override
            public void onLoaded() {
                // Zero or negative means WRAP_CONTENT, so width 320 and height 0 give a banner 320
                // px wide that wraps its height.
                int width = adSlot.width > 0 ? adSlot.width : ViewGroup.LayoutParams.WRAP_CONTENT;
                int height = adSlot.height > 0 ? adSlot.height : ViewGroup.LayoutParams.WRAP_CONTENT;
                parent.addView(banner, LayoutParamsFactory.create(width, height));
            }
        };
        banner.loadImage(false);
    }
}
