/*
 * Drives the banner ad through BannerAdController into a FrameLayout set as the activity's
 * content, then checks layout, tracking hits, listener events, refresh timing, taps, download
 * confirmation, cleanup on removal and the coverage rule. Robolectric's main looper is paused, so
 * timers are advanced with idleFor and background fetches are awaited with waitFor before
 * asserting.
 */
package com.calbetor.sdk.core.inner.sdk.ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbetor.sdk.AdTestSupport;
import com.calbetor.sdk.common.ads.widget.viewcovered.ViewCoveredUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

public class BannerAdTest extends AdTestSupport {
    FrameLayout parent;

    @Before
    public void addParent() {
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    /**
     * Returns only once the banner is attached and its picture has loaded. The slot's first two
     * arguments are width and height, and a height of 0 gives WRAP_CONTENT, as the first test
     * shows.
     */
    BannerAdView show(int height, String fields) throws Exception {
        BannerAdController.getInstance().showAd(parent, slot(200, height, fields), listener);
        waitFor(() -> parent.getChildCount() > 0 && ((BannerAdView) parent.getChildAt(0)).gifView.getDrawable() != null);
        return (BannerAdView) parent.getChildAt(0);
    }

    static void idleFor(long ms) {
        // Moves the main looper's clock forward and runs every task posted within that span, so
        // refresh and visibility timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void tap(View view) {
        // A down and an up at one point form a click, and the idle runs what the click posts. The
        // coordinates 12.4 and 7.6 round to 12 and 8, which is why click tracking expects
        // "/cm?12,8,12,8".
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12.4F, 7.6F, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12.4F, 7.6F, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerJoinsTheParentAtSlotSizeWithItsPicture() throws Exception {
        BannerAdView banner = show(0, "'pic':['$/gif']");
        assertEquals(200, banner.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, banner.getLayoutParams().height);
        assertEquals(2, hitCount("/gif"));
    }

    @Test
    public void displayIsReportedOnceThenThePictureReloadsOnce() throws Exception {
        show(100, "'pic':['$/png']");
        // Half a second of looper time lets the visibility check run and report display.
        idleFor(500);
        waitFor(() -> hits.contains("/vm"));
        assertEquals(Arrays.asList("display"), events);
        assertEquals(1, hitCount("/cv"));
        idleFor(BannerAdView.refreshIntervalMs);
        // One refresh interval brings the third picture fetch. Two more intervals plus a real
        // pause must add none, so the reload happens only once.
        waitFor(() -> hitCount("/png") == 3);
        idleFor(BannerAdView.refreshIntervalMs * 2);
        Thread.sleep(200);
        assertEquals(3, hitCount("/png"));
    }

    @Test
    public void coveredBannerReportsAnErrorAndNoDisplay() throws Exception {
        show(100, "'pic':['$/png']");
        // A same-size sibling added later sits on top of the banner and hides all of it, so the
        // check reports error 25089 instead of sending the "/cv" hit.
        parent.addView(new View(activity), new FrameLayout.LayoutParams(200, 100));
        idleFor(500);
        // The real sleep gives background work time to send any hit before its absence is
        // asserted.
        Thread.sleep(200);
        assertEquals(Arrays.asList("error 25089"), events);
        assertFalse(hits.contains("/cv"));
    }

    @Test
    public void tapTracksOpensTheLandingPageAndReloadsLater() throws Exception {
        BannerAdView banner = show(100, "'pic':['$/png']");
        tap(banner);
        waitFor(() -> hits.contains("/cm?12,8,12,8"));
        assertEquals(base + "/landing", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(events.contains("click"));
        idleFor(5000);
        waitFor(() -> hitCount("/png") == 3);
    }

    @Test
    public void downloadOnMobileRunsOnlyAfterConfirmation() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        BannerAdView banner = show(100, "'pic':['$/png'],'ad_action':{'action':'2','url':'$/app.apk'}");
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        tap(banner);
        // Declining the prompt on a mobile network starts no download and reports no click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertFalse(events.contains("click"));

        tap(banner);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming queues the apk URL with DownloadManager, and only then is the click reported.
        assertEquals(base + "/app.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertTrue(events.contains("click"));
    }

    @Test
    public void removalFreesThePicture() throws Exception {
        BannerAdView banner = show(100, "'pic':['$/gif']");
        parent.removeView(banner);
        // Once detached, the banner's drawable no longer holds a bitmap.
        assertNull(((BitmapDrawable) banner.gifView.getDrawable()).getBitmap());
    }

    @Test
    public void slotWithoutPicturesIsAnError() {
        BannerAdController.getInstance().showAd(parent, slot(200, 100, "'pic':[]"), listener);
        // The error arrives during showAd itself, with no waiting, and nothing is added to the
        // parent.
        assertEquals(Arrays.asList("error 25088"), events);
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void coverageRule() {
        View view = new View(activity);
        parent.addView(view, new FrameLayout.LayoutParams(100, 100));
        View cover = new View(activity);
        parent.addView(cover, new FrameLayout.LayoutParams(100, 80));
        cover.setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        // A GONE sibling never counts as cover.
        assertFalse(ViewCoveredUtil.isViewCovered(view, 0.7F, true));

        cover.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        // The 100 x 80 cover hides 80 of 100 rows, and 0.8 is above the 0.7 threshold, but
        // siblings count only when the last argument is true.
        assertTrue(ViewCoveredUtil.isViewCovered(view, 0.7F, true));
        assertFalse(ViewCoveredUtil.isViewCovered(view, 0.7F, false));

        cover.setVisibility(View.GONE);
        view.setTranslationX(-80);
        shadowOf(Looper.getMainLooper()).idle();
        // Shifting the view 80 px left out of its parent leaves 20 of 100 columns showing, which
        // counts as covered even without sibling checks.
        assertTrue(ViewCoveredUtil.isViewCovered(view, 0.7F, false));
        view.setTranslationX(0);
        view.setVisibility(View.INVISIBLE);
        // An INVISIBLE view counts as covered too.
        assertTrue(ViewCoveredUtil.isViewCovered(view, 0.7F, false));
    }
}
