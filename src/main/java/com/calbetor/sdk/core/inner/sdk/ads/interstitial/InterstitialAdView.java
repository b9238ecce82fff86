/*
 * A dialog that shows one interstitial ad, taken from the first entry of adSlot's ad list. On view
 * creation it chooses content by mtype. For "1", a picture is loaded into a GifView through
 * GifImageLoadListener, or, with no picture, a muted, auto-playing video is played through the
 * video cache proxy. For "2", the entity's HTML is rendered in a JMWebView. Any other type, or any
 * exception, reports an error and dismisses. Touch listeners record tap coordinates that click
 * tracking and the ad action later read. onResume reports display, and clicking, closing and
 * destruction release the video and GIF.
 */
package com.calbetor.sdk.core.inner.sdk.ads.interstitial;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.ads.widget.dialog.TipsDialog;
import com.calbetor.sdk.common.ads.widget.gif.GifView;
import com.calbetor.sdk.common.ads.widget.webview.JMWebView;
import com.calbetor.sdk.common.dynamic.util.LogUtil;
import com.calbetor.sdk.common.dynamic.util.NetworkUtils;
import com.calbetor.sdk.common.dynamic.util.ScreenUtil;
import com.calbetor.sdk.common.dynamic.util.Utils;
import com.calbetor.sdk.common.dynamic.util.error.ErrorUtils;
import com.calbetor.sdk.core.inner.SdkRuntime;
import com.calbetor.sdk.core.inner.base.core.image.ImageLoader;
import com.calbetor.sdk.core.inner.base.core.nativevideo.JMVideoView;
import com.calbetor.sdk.core.inner.base.core.nativevideo.VideoDataSource;
import com.calbetor.sdk.core.inner.base.core.nativevideo.VideoViewListener;
import com.calbetor.sdk.core.inner.sdk.action.AdActionHandler;
import com.calbetor.sdk.core.inner.sdk.ads.AdEventListeners;
import com.calbetor.sdk.core.inner.sdk.layout.LayoutParamsFactory;
import com.calbetor.sdk.core.inner.sdk.report.tracking.TrackingRequest;
import com.calbetor.sdk.core.inner.sdk.util.TextUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class InterstitialAdView extends BaseInterstitialDialog implements VideoViewListener {
    static final String TAG = "d";

    AdEventListeners.InterstitialAdListener adListener;
    JmAdSlot adSlot;
    AdEntity adEntity;


    private JMWebView webView;
    private JMVideoView videoView;
    GifView gifView;
    /**
     * 汇报显示数据
     */
    private AtomicBoolean displayReported = new AtomicBoolean(false);
    /**
     * 是否使用了视屏
     */
    private AtomicBoolean usingVideo = new AtomicBoolean(false);


    /**
     * Tap position: dx and dy are relative to the touched view, and ux and uy are raw screen
     * coordinates, as filled by the touch listeners or by onVideoClick.
     */
    public float dx, dy, ux, uy;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener comes from the controller singleton, so it has to be set there before the
        // dialog is shown.
        adListener = InterstitialAdController.getInstance().adListener;

        if (adSlot != null) {
            LogUtil.d("initView");
            try {
                // An empty ad list throws here and lands in the catch below, which reports an
                // error and dismisses.
                adEntity = adSlot.getAdEntity().getAdEntityList().get(0);
                LogUtil.d(adEntity.toString());
                if (adEntity != null) {
                    if (adEntity.getMtype().equalsIgnoreCase("1")) {

                        // A picture takes priority, and the video is only considered when the
                        // picture list is null or empty.
                        if (adEntity.getPic() != null && adEntity.getPic().size() > 0) {

                            //gif

                            gifView = new GifView(context);

                            gifView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    onAdClicked();
                                }
                            });

                            gifView.setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {

                                    dx = event.getX();
                                    dy = event.getY();
                                    ux = event.getRawX();
                                    uy = event.getRawY();

                                    // Returning false lets the same gesture go on to the click
                                    // listener, so the coordinates are already stored when
                                    // onAdClicked runs.
                                    return false;
                                }
                            });

                            ImageLoader.getInstance(context).load(adEntity.getPic().get(0), new GifImageLoadListener(this));

                        } else {


                            if (adEntity.getVideo() != null && !TextUtil.isEmpty(adEntity.getVideo())) {

                                usingVideo.set(true);

                                videoView = new JMVideoView(context);
                                videoView.setVideoViewListener(this);
                                videoView.setOnTouchListener(new View.OnTouchListener() {

                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {

                                        dx = event.getX();
                                        dy = event.getY();
                                        ux = event.getRawX();
                                        uy = event.getRawY();
                                        return false;
                                    }
                                });

                                FrameLayout.LayoutParams lp = LayoutParamsFactory.create(
                                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                lp.gravity = Gravity.CENTER;
                                container.addView(videoView, lp);

                                // Playback reads the URL returned by the runtime's video cache
                                // proxy rather than the entity's own URL.
                                String videoUrl = SdkRuntime.getVideoCacheProxy().getProxyUrl(adEntity.getVideo());

                                LinkedHashMap<String, String> videoInfo = new LinkedHashMap<>();
                                // The map holds a single entry whose key matches the name passed
                                // to VideoDataSource.
                                videoInfo.put("interstitial", videoUrl);

                                VideoDataSource dataSource = new VideoDataSource(videoInfo, "interstitial");


                                videoView.setUp(dataSource, 0);


                                videoView.setIsMuteStart(true);
                                videoView.setCanRePlay(true);
                                videoView.setAutoPlay(true);
                                videoView.setAdEntity(adEntity);
                                videoView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        onAdClicked();
                                    }
                                });

                                videoView.requestLayout();

                                // Added after the content so that, in the FrameLayout, the close
                                // button draws above the video.
                                addCloseButton();
                                return;
                            }
                            // Reached when there is neither a picture nor a non-empty video URL.
                            throw new IllegalStateException("no picture or video");
                        }

                    } else if (adEntity.getMtype().equalsIgnoreCase("2")) {


                        if (!TextUtil.isEmpty(adEntity.getHtml())) {
                            webView = new JMWebView(context);
                            webView.getSettings().setSupportZoom(false);
                            webView.setBackgroundColor(Color.WHITE);
                            webView.setAdEntity(adEntity);
                            webView.setOnTouchListener(new View.OnTouchListener() {

                                @Override
                                public boolean onTouch(View v, MotionEvent event) {

                                    dx = event.getX();
                                    dy = event.getY();
                                    ux = event.getRawX();
                                    uy = event.getRawY();
                                    return false;
                                }
                            });

                            //点击链接仍然在 当前的webview 打开
                            webView.setWebViewClient(new WebViewClient());

                            // A non-positive slot size falls back to wrap content; for example,
                            // width 320 and height 0 give 320 by WRAP_CONTENT.
                            int width = adSlot.width > 0 ? adSlot.width : FrameLayout.LayoutParams.WRAP_CONTENT;
                            int height = adSlot.height > 0 ? adSlot.height : FrameLayout.LayoutParams.WRAP_CONTENT;

                            FrameLayout.LayoutParams lp = LayoutParamsFactory.create(width, height);
                            lp.gravity = Gravity.CENTER;
                            container.addView(webView, lp);
                            webView.loadDataWithBaseURL("", adEntity.getHtml(), "text/html", "UTF-8", "");

                            addCloseButton();
                            return;

                        } else {
                            // Empty HTML has nothing to show, so the catch below reports it
                            throw new IllegalStateException("empty html");
                        }

                    } else if (adEntity.getMtype().equalsIgnoreCase("3")) {
                        // mtype 3 is not handled here, so the catch below reports it
                        throw new IllegalStateException("mtype 3");
                    } else {
                        LogUtil.d("---error mtype");
                        throw new IllegalStateException("mtype " + adEntity.getMtype());
                    }

                } else {
                    if (adListener != null) {
                        adListener.onAdError(ErrorUtils.getErrorInfo(25088));
                    }
                }
            } catch (Exception e) {
                // Any failure while building the content is reported with the same error as a
                // missing entity, and the empty dialog closes.
                if (adListener != null) {
                    adListener.onAdError(ErrorUtils.getErrorInfo(25088));
                }
                dismiss();
            }
        } else {
            // Without a slot there is nothing to show, so the dialog closes without any error
            // callback.
            dismiss();
        }
    }

    /**
     * Adds a 22 dp square button in the container's top right corner, 10 dp in from each edge,
     * that closes the ad. Every call adds a new button, so a callers must clear the container
     * first if it may run twice.
     */
    void addCloseButton() {
        //增加关闭按钮
        ImageView closeButton = new ImageView(context);
        closeButton.setImageResource(Utils.getId("jm_close", "drawable"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        FrameLayout.LayoutParams lp = LayoutParamsFactory.create(
                ScreenUtil.dip2px(context, 22), ScreenUtil.dip2px(context, 22));
        lp.gravity = Gravity.RIGHT | Gravity.TOP;
        lp.rightMargin = ScreenUtil.dip2px(context, 10);
        lp.topMargin = ScreenUtil.dip2px(context, 10);
        container.addView(closeButton, lp);
    }

    /**
     * Click tracking with the cm URLs is sent before the action. If reading the action throws, the
     * click is still performed.
     */
    void onAdClicked() {
        TrackingRequest request = new TrackingRequest().setClickPosition(dx, dy, ux, uy);
        request.urls = adEntity.getCm();
        request.prepare().execute();

        // Net type 1 opens directly; otherwise download actions ask for confirmation first
        if (NetworkUtils.getNetType() == 1) {
            handleClick();
            return;
        }
        try {
            if ("2".equalsIgnoreCase(adEntity.getAd_action().getAction())) {
                TipsDialog dialog = new TipsDialog(SdkRuntime.getContext(), "\u63d0\u793a",
                        "\u5f53\u524d\u7f51\u7edc\u662f\u79fb\u52a8\u7f51\u7edc\uff0c\u662f\u5426\u4e0b\u8f7d\uff1f");
                // Confirming runs handleClick, and cancelling reports a click and closes.
                dialog.setCallBack(new DownloadConfirmListener(this));
                dialog.show();
                return;
            }
            handleClick();
        } catch (Exception e) {
            handleClick();
        }
    }

    /**
     * After the action, the listener gets onClickAd and the dialog is dismissed, and closeAd then
     * also reports onCloseAd. A click therefore produces both callbacks.
     */
    void handleClick() {
        new AdActionHandler(context, adEntity).perform(dx, dy, ux, uy);

        if (adListener != null) {
            adListener.onClickAd();

            this.dismissAllowingStateLoss();
        }

        closeAd();
    }

    /**
     * Stops the video first, then dismisses the dialog.
     */
    void closeAd() {


        LogUtil.d("---closeAd");
        // The video is reset before the listener hears of the close and before the dismissal.
        if (videoView != null) {
            videoView.reset();
        }


        if (adListener != null) {
            adListener.onCloseAd();
        }
        this.dismissAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.d("onResume");
        // Runs on every resume, not only the first, so the video restarts after the host returns
        // to the foreground.
        if (videoView != null) {
            LogUtil.d("state:" + videoView.state);
            videoView.startVideoAfterPreloading();
        }

        // Display is reported at most once per instance, on the first resume that has a listener and an ad
        // and is not dismissed. Creativeview URLs are sent before vm URLs in a single request.
        if (adListener != null && adEntity != null && getDialog() != null && !displayReported.get()) {
            List<String> urls = new ArrayList<>();
            urls.addAll(adEntity.getCreativeview());
            urls.addAll(adEntity.getVm());

            TrackingRequest request = new TrackingRequest();
            request.urls = urls;

            request.prepare().execute();

            displayReported.set(true);
            adListener.onDisplayAd();
        }

    }

    @Override
    public void onDestroy() {

        LogUtil.d("onDestroy");
        if (videoView != null) {
            videoView.reset();
        }

        if (gifView != null) {
            gifView.free();
        }

        // Releases the video and GIF and empties the container before the base class destroys the
        // dialog.
        container.removeAllViews();
        super.onDestroy();
    }


    @Override
    public void onVideoClick(float dx, float dy, float ux, float uy) {

        // Coordinates reported by the video view replace those from the touch listener, so a video
        // click carries the video's own values.
        this.ux = ux;
        this.uy = uy;
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public void onVideoProgress(int percent, long currentTime, long totalTime) {

    }

    /**
     * 开始播放
     */
    @Override
    public void onVideoPlay() {

    }

    /**
     * 暂停播放
     */
    @Override
    public void onVideoPause() {

    }

    /**
     * 播放完成
     */
    @Override
    public void onVideoComplete() {

    }

    /**
     * 播放出错
     */
    @Override
    public void onVideoError() {
        // Reports the error but leaves the dialog open, so the user can still close it with the
        // button.
        if (adListener != null) {

            adListener.onAdError(ErrorUtils.getErrorInfo(16384));

        }
    }

    /**
     * 跳过广告
     */
    @Override
    public void onVideoSkip() {

    }
}
