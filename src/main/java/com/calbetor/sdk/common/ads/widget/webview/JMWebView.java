/*
 * A WebView that also holds the AdEntity it shows; it loads no content itself, and loading is left
 * to its callers.
 */
package com.calbetor.sdk.common.ads.widget.webview;

import android.content.Context;
import android.webkit.WebView;

import com.calbetor.sdk.common.ads.biz.AdEntity;

public class JMWebView extends WebView {
    AdEntity adEntity;

    public JMWebView(Context context) {
        super(context);
    }

    public void setAdEntity(AdEntity adEntity) {
        this.adEntity = adEntity;
    }
}
