/*
 * Shows interstitial ads through InterstitialAdController as a fragment tagged
 * InterstitialAdView.TAG and checks what lands in its container: the creative view first, the
 * close button second. It covers picture, animated, video and HTML creatives, tracking order,
 * click and download handling, closing, and the error path when nothing can be shown. Each show
 * idles the main looper so the fragment is committed before it is looked up.
 */
package com.calbetor.sdk.core.inner.sdk.ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.drawable.AnimatedImageDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.calbetor.sdk.AdTestSupport;
import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.core.inner.sdk.ads.AdEventListeners;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public class InterstitialAdTest extends AdTestSupport {
    static final int WRAP = FrameLayout.LayoutParams.WRAP_CONTENT;
    /**
     * The listener passed to each show; the close-button test sets it to null for its second
     * round.
     */
    AdEventListeners.InterstitialAdListener showWith = listener;

    InterstitialAdView show(JmAdSlot slot) {
        InterstitialAdController.getInstance().showAd(activity, slot, showWith);
        shadowOf(Looper.getMainLooper()).idle();
        return (InterstitialAdView) activity.getFragmentManager().findFragmentByTag(InterstitialAdView.TAG);
    }

    InterstitialAdView showPicture(String fields) throws Exception {
        InterstitialAdView adView = show(slot(0, 0, "'mtype':'1','pic':['$/png']" + fields));
        // Two children means both the picture view and the close button are in place.
        waitFor(() -> adView.container.getChildCount() == 2);
        return adView;
    }

    /** Width, height and gravity of the view, then those of the close button, which must show. */
    static List<Integer> layout(InterstitialAdView adView) {
        FrameLayout.LayoutParams ad = (FrameLayout.LayoutParams) adView.container.getChildAt(0).getLayoutParams();
        ImageView close = (ImageView) adView.container.getChildAt(1);
        assertTrue(close.getDrawable() != null);
        return Arrays.asList(ad.width, ad.height, ad.gravity, ((FrameLayout.LayoutParams) close.getLayoutParams()).gravity);
    }

    @Test
    public void stillPictureShowsCentredAtItsOwnSize() throws Exception {
        // A still picture gets fixed pixel sizes, while the animated, video and HTML creatives
        // below use WRAP_CONTENT for at least the height.
        assertEquals(Arrays.asList(40, 30, Gravity.CENTER, Gravity.RIGHT | Gravity.TOP), layout(showPicture("")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void animatedGifPlaysAtWrapContentSize() throws Exception {
        // Animated images need Robolectric's native graphics mode to decode into an
        // AnimatedImageDrawable. The bytes served under "/png" are replaced, so the view must
        // choose animated handling from the content, not from the path.
        files.put("/png", Base64.getDecoder().decode("R0lGODlhFAAKAPAAAAAAAAAAACwAAAAAFAAKAEAIGQABCBxIsKDBgwgTKlzIsKHDhxAjSpyo"
                + "MCAALAAAAAAUAAoAQAgZAAEIHEiwoMGDCBMqXMiwocOHECNKnKgwIAA7"));
        InterstitialAdView adView = showPicture("");
        assertEquals(Arrays.asList(WRAP, WRAP, Gravity.CENTER, Gravity.RIGHT | Gravity.TOP), layout(adView));
        assertTrue(((AnimatedImageDrawable) adView.gifView.getDrawable()).isRunning());
    }

    @Test
    public void videoAdPlaysMutedFromTheCacheProxyAndReplays() {
        InterstitialAdView adView = show(slot(0, 0, "'mtype':'1','video':'$/ad.mp4'"));
        assertEquals(Arrays.asList(WRAP, WRAP, Gravity.CENTER, Gravity.RIGHT | Gravity.TOP), layout(adView));
        VideoView video = (VideoView) adView.container.getChildAt(0);
        ShadowVideoView shadow = shadowOf(video);
        // The video path is the plain server URL, which is what the cache proxy returns before a
        // file is cached.
        assertEquals(base + "/ad.mp4", shadow.getVideoPath());
        MediaPlayer player = new MediaPlayer();
        shadow.getOnPreparedListener().onPrepared(player);
        // A left volume of zero confirms that the ad starts muted once prepared.
        assertEquals(0F, shadowOf(player).getLeftVolume(), 0F);
        assertTrue(video.isPlaying());
        video.pause();
        // Pausing first shows that completion restarts playback, which gives the replay.
        shadow.getOnCompletionListener().onCompletion(player);
        assertTrue(video.isPlaying());

        shadow.getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // A playback error is reported to the listener after display, but the dialog stays open.
        assertEquals(Arrays.asList("display", "error 16384"), events);
        assertTrue(adView.getDialog().isShowing());
    }

    @Test
    public void htmlAdRendersAtSlotSize() {
        // The slot's width of 600 becomes the WebView's width, while the height stays
        // WRAP_CONTENT.
        InterstitialAdView adView = show(slot(600, 0, "'mtype':'2','html':'<p>ad</p>'"));
        assertEquals(Arrays.asList(600, WRAP, Gravity.CENTER, Gravity.RIGHT | Gravity.TOP), layout(adView));
        assertEquals("<p>ad</p>", shadowOf((WebView) adView.container.getChildAt(0)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void displayIsReportedOnceWithCreativeviewBeforeVm() throws Exception {
        showPicture("");
        waitFor(() -> hits.contains("/vm"));
        // List.remove drops the picture fetch, so only the tracking hits remain, in the order
        // "/cv" then "/vm".
        hits.remove("/png");
        assertEquals(Arrays.asList("/cv", "/vm"), hits);
        // Cycling the activity through pause and resume must not report display a second time.
        controller.pause().resume();
        assertEquals(Arrays.asList("display"), events);
    }

    @Test
    public void clickOnWifiTracksOpensTheLandingPageAndCloses() throws Exception {
        InterstitialAdView adView = showPicture("");
        adView.gifView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12.4F, 7.6F, 0));
        // The ACTION_DOWN supplies the coordinates and performClick fires the click; rounding 12.4
        // and 7.6 gives the "12,8,12,8" tracking query.
        adView.gifView.performClick();
        waitFor(() -> hits.contains("/cm?12,8,12,8"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, base + "/landing", Intent.FLAG_ACTIVITY_NEW_TASK),
                Arrays.asList(intent.getAction(), intent.getDataString(), intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK));
        assertEquals(Arrays.asList("display", "click", "close"), events);
        assertFalse(adView.isAdded());
    }

    @Test
    public void downloadOnMobileRunsOnlyAfterConfirmation() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        // Declines in the first round and confirms in the second, each on a fresh interstitial.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            InterstitialAdView adView = showPicture(",'ad_action':{'action':'2','url':'$/app.apk'}");
            adView.gifView.performClick();
            // A tap on a mobile network only prompts, and nothing is queued until a dialog button
            // is pressed.
            assertEquals(0, shadowOf(downloads).getRequestCount());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(adView.isAdded());
        }
        assertEquals(base + "/app.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // One request in total proves that the declined round queued nothing.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // Unlike the banner, a declined round still reports click and close.
        assertEquals(Arrays.asList("display", "click", "close", "display", "click", "close"), events);
    }

    @Test
    public void closeButtonStopsTheVideoAndClosesWithOrWithoutAListener() {
        // The loop update sets the listener to null, so the second round checks closing with no
        // listener.
        for (int i = 0; i < 2; i++, showWith = null) {
            InterstitialAdView adView = show(slot(0, 0, "'mtype':'1','video':'$/ad.mp4'"));
            View video = adView.container.getChildAt(0);
            adView.container.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ShadowVideoView.STOP, shadowOf((VideoView) video).getCurrentVideoState());
            assertFalse(adView.isAdded());
        }
        // Only the first round, which had a listener, adds events.
        assertEquals(Arrays.asList("display", "close"), events);
    }

    @Test
    public void nothingToShowIsAnErrorAndDismissesAsNoSlotDoes() {
        JmAdSlot empty = new JmAdSlot();
        empty.setAdEntity(new AdEntity());
        for (JmAdSlot slot : Arrays.asList(empty, slot(0, 0, "'mtype':'1'"), slot(0, 0, "'mtype':'2','html':''"),
                slot(0, 0, "'mtype':'3'"), slot(0, 0, "'mtype':'4'"), null)) {
            assertNull(show(slot));
        }
        // Six slots give five errors because the null slot reports nothing.
        assertEquals(Collections.nCopies(5, "error 25088"), events);
    }
}
