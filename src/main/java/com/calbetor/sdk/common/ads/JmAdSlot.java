/*
 * Pairs a display size with the parsed ad response that the ad controllers read.
 */
package com.calbetor.sdk.common.ads;

import com.calbetor.sdk.common.ads.biz.AdEntity;

/**
 * The app's ad slot: the size HTML ads are shown at and the ad server's response for it.
 */
public class JmAdSlot {
    /**
     * BannerAdController treats zero or negative as wrap content.
     */
    public int width;
    public int height;
    AdEntity adEntity;

    public AdEntity getAdEntity() {
        return adEntity;
    }

    public void setAdEntity(AdEntity adEntity) {
        this.adEntity = adEntity;
    }
}
