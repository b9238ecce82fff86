/*
 * Turns a click on an ad into the ad's action, filling the click position into the action URL
 * first.
 */
package com.calbetor.sdk.core.inner.sdk.action;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.core.inner.sdk.report.tracking.TrackingRequest;
import com.calbetor.sdk.core.inner.sdk.util.TextUtil;

/**
 * Runs the ad's click action: "2" downloads its URL, any other action opens it.
 */
public class AdActionHandler {
    final Context context;
    final AdEntity adEntity;

    public AdActionHandler(Context context, AdEntity adEntity) {
        this.context = context;
        this.adEntity = adEntity;
    }

    public void perform(float dx, float dy, float ux, float uy) {
        AdEntity.AdAction action = adEntity.getAd_action();
        // Without an action or a URL, the click does nothing.
        if (action == null || TextUtil.isEmpty(action.getUrl())) {
            return;
        }
        // Positions are rounded into the macros, so a dx of 12.6 becomes 13 in place of __DX__.
        Uri uri = Uri.parse(TrackingRequest.fillClickPosition(action.getUrl(), dx, dy, ux, uy));
        // The system DownloadManager runs the download; this call only queues it.
        if ("2".equals(action.getAction())) {
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(uri));
        } else {
            // FLAG_ACTIVITY_NEW_TASK lets this start an activity when the context isn't an
            // Activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
