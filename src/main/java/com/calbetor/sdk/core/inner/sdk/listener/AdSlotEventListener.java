/*
 * Events an ad slot reports to the app: shown, clicked, or failed with an ErrorInfo.
 */
package com.calbetor.sdk.core.inner.sdk.listener;

import com.calbetor.sdk.common.dynamic.util.error.ErrorInfo;

public interface AdSlotEventListener {
    void onDisplayAd();

    void onClickAd();

    void onAdError(ErrorInfo errorInfo);
}
