/*
 * Listener types for each ad format: banners report only the common slot events, and interstitials
 * also report closing.
 */
package com.calbetor.sdk.core.inner.sdk.ads;

import com.calbetor.sdk.core.inner.sdk.listener.AdSlotEventListener;

public class AdEventListeners {
    public interface BannerAdListener extends AdSlotEventListener {
    }

    public interface InterstitialAdListener extends AdSlotEventListener {
        void onCloseAd();
    }
}
