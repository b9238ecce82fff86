/*
 * Shows a banner ad. The image is fetched through the shared ImageLoader and either played as an
 * animation in gifView or shown as a still bitmap. Attaching to a window starts a load and, half a
 * second later, checks whether the view is covered. A covered banner reports an error to the
 * listener; an uncovered one sends display tracking once and schedules one reload. A click sends
 * click tracking, queues a reload, and then runs the ad action, either directly or after a
 * confirmation dialog. Detaching cancels the pending refresh and frees the GIF.
 */
package com.calbetor.sdk.core.inner.sdk.ads.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.FrameLayout;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.widget.dialog.TipsDialog;
import com.calbetor.sdk.common.ads.widget.gif.GifUtil;
import com.calbetor.sdk.common.ads.widget.gif.GifView;
import com.calbetor.sdk.common.ads.widget.viewcovered.ViewCoveredUtil;
import com.calbetor.sdk.common.ads.widget.webview.JMWebView;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.NetworkUtils;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.InnerSdk;
import com.calbetor.sdk.core.inner.SdkRuntime;
import com.calbetor.sdk.core.inner.base.core.image.ImageLoader;
import com.calbetor.sdk.core.inner.base.core.sdk.AbstractAdView;
import com.calbetor.sdk.core.inner.sdk.action.AdActionHandler;
import com.calbetor.sdk.core.inner.sdk.ads.AdEventListeners;
import com.calbetor.sdk.core.inner.sdk.listener.AdSlotEventListener;
import com.calbetor.sdk.core.inner.sdk.report.tracking.TrackingRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BannerAdView extends AbstractAdView {

    Context context;

    GifView gifView;
    JMWebView webView;

    AdEventListeners.BannerAdListener adListener;

    /**
     * Static, so every banner instance shares this delay; 30 * 1000L gives 30000 ms, and a value
     * of zero or less turns off the reload after display.
     */
    static long refreshIntervalMs = 30 * 1000L;
    /**
     * 定时刷新
     */
    Handler handler;
    /**
     * 上报显示
     */
    private AtomicBoolean displayReported = new AtomicBoolean(false);

    AtomicBoolean loadedFlag = new AtomicBoolean(false);
    /**
     * 是否已附加到窗口
     */
    AtomicBoolean attached = new AtomicBoolean(false);

    FrameLayout container;

    JmAdSlot adSlot;
    AdEntity adEntity;


    String imageUrl = "";

    /**
     * The listener is cast to the banner listener type, so passing any other AdSlotEventListener
     * throws ClassCastException here.
     */
    public BannerAdView(Context context, AdSlotEventListener adSlotEventListener) {
        super(context);
        this.context = context;

        adListener = (AdEventListeners.BannerAdListener) adSlotEventListener;
    }

    /**
     * Does nothing when imageUrl is null or empty. With gif set, the loaded bytes either play as
     * an animation sized to gifView's current width and height, or, when GifUtil.adapterData
     * returns a still bitmap, GIF playback is freed and that bitmap is shown. With gif unset, only
     * loadListener is told that the load finished.
     */
    void loadImage(final boolean gif) {

        if (imageUrl != null && imageUrl.length() > 0) {
            ImageLoader.getInstance(context).load(imageUrl, new ImageLoader.OnImageLoadedListener() {

                @Override
                public void onImageLoaded(Bitmap bitmap, byte[] imageData, String url, String logTag) {


                    if (gif) {
                        if (imageData != null) {
                            Bitmap stillImage = GifUtil.adapterData(gifView, imageData);
                            if (stillImage == null) {
                                gifView.setShowDimension(gifView.getWidth(), gifView.getHeight());
                                gifView.setGifImage(imageData);
                            } else {
                                gifView.free();
                                gifView.setImageBitmap(stillImage);
                            }
                        }
                    } else {
                        if (loadListener != null) {
                            loadListener.onLoaded();
                        }
                    }
                }
            });
        }
    }

    /**
     * The ad action is called with the recorded position before the listener hears of the click.
     */
    void handleClick() {
        new AdActionHandler(context, adEntity).perform(dx, dy, ux, uy);

        if (adListener != null) {
            adListener.onClickAd();
        }
    }

    /**
     * Click tracking is sent with the cm URLs before any action. A reload five seconds later is
     * queued on the UI thread whichever branch runs below.
     */
    void onAdClicked() {
        Utils.getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadImage(true);
            }
        }, 5000L);
        LogUtil.d("dx:" + dx + "--dy:" + dy + "---ux:" + ux + "---uy:" + uy);
        TrackingRequest request = new TrackingRequest().setClickPosition(dx, dy, ux, uy);
        request.urls = adEntity.getCm();
        request.prepare().execute();

        // Net type 1 opens directly; otherwise download actions ask for confirmation first
        if (NetworkUtils.getNetType() == 1) {
            handleClick();
            return;
        }
        // Any exception while reading the action, such as a null ad action, falls back to
        // performing the click, so the tap is still acted on.
        try {
            if ("2".equalsIgnoreCase(adEntity.getAd_action().getAction())) {
                TipsDialog dialog = new TipsDialog(SdkRuntime.getContext(), "\u63d0\u793a",
                        "\u5f53\u524d\u7f51\u7edc\u662f\u79fb\u52a8\u7f51\u7edc\uff0c\u662f\u5426\u4e0b\u8f7d\uff1f");
                dialog.setCallBack(new TipsDialog.OnCallBack() {
                    @Override
                    public void onConfirm() {
                        handleClick();
                    }

                    // Cancelling does nothing, so neither the action nor the click callback runs.
                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
                return;
            }
            handleClick();
        } catch (Exception e) {
            handleClick();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached.set(true);

        // Created once and kept across detach and reattach, bound to the looper of the thread
        // calling onAttachedToWindow.
        if (handler == null) {
            handler = new Handler();
        }

        // This check goes through the view's own queue rather than handler. A covered banner
        // reports an error each time it runs, while an uncovered one sends display tracking at
        // most once per instance.
        postDelayed(new Runnable() {
            @Override
            public void run() {


                if (ViewCoveredUtil.isViewCovered(BannerAdView.this, 0.7F, true)) {

                    if (adListener != null) {
                        adListener.onAdError(ErrorUtils.getErrorInfo(25089));
                    }
                } else if (!displayReported.get()) {
                    displayReported.set(true);

                    List<String> urls = new ArrayList<>();
                    urls.addAll(adEntity.getCreativeview());
                    urls.addAll(adEntity.getVm());

                    TrackingRequest request = new TrackingRequest();
                    request.urls = urls;

                    request.prepare().execute();

                    if (adListener != null) {
                        adListener.onDisplayAd();

                        //自动刷新
                        if (refreshIntervalMs > 0) {
                            // A single reload after refreshIntervalMs, posted only on the first
                            // display and only when a listener exists; it does not repost itself.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    LogUtil.d("---refresh");
                                    loadImage(true);
                                }
                            }, refreshIntervalMs);
                        }
                    }
                }
            }
        }, 500L);

        loadImage(true);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        attached.set(false);
        // Drops the pending refresh reload posted on handler.
        handler.removeCallbacksAndMessages(null);

        // Stops GIF playback and clears the bitmap before InnerSdk's gc call.
        if (gifView != null) {
            gifView.free();
            gifView.setImageBitmap(null);
        }

        InnerSdk.getInstance().gc();
    }
}
