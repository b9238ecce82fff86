/*
 * Callback for an interstitial's confirmation dialog: confirming runs the click action, while
 * cancelling reports a click when a listener exists and then closes the ad.
 */
package com.calbetor.sdk.core.inner.sdk.ads.interstitial;

import com.calbetor.sdk.common.ads.widget.dialog.TipsDialog;

final class DownloadConfirmListener implements TipsDialog.OnCallBack {
    final InterstitialAdView adView;
    DownloadConfirmListener(InterstitialAdView adView) {
        this.adView = adView;
    }
    @Override
    public final void onConfirm() {
        adView.handleClick();
    }

    @Override
    public final void onCancel() {

        if (adView.adListener != null) {

            adView.adListener.onClickAd();

            adView.dismissAllowingStateLoss();
        }

        adView.closeAd();
    }
}
