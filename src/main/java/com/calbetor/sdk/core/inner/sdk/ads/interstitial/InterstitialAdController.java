/*
 * Starts an interstitial by showing a new InterstitialAdView fragment for the slot and keeps the
 * caller's listener in a public field.
 */
package com.calbetor.sdk.core.inner.sdk.ads.interstitial;

import android.app.Activity;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.core.inner.sdk.ads.AdEventListeners;

public class InterstitialAdController {
    static final InterstitialAdController INSTANCE = new InterstitialAdController();

    /**
     * Each showAd call replaces this, so only the latest caller's listener is held.
     */
    public AdEventListeners.InterstitialAdListener adListener;

    public static InterstitialAdController getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the slot's first ad in an interstitial dialog over the activity.
     */
    public void showAd(Activity activity, JmAdSlot adSlot, AdEventListeners.InterstitialAdListener listener) {
        adListener = listener;
        InterstitialAdView adView = new InterstitialAdView();
        adView.adSlot = adSlot;
        // show commits a fragment transaction, so the dialog appears only after the main looper
        // runs it.
        adView.show(activity.getFragmentManager(), InterstitialAdView.TAG);
    }
}
