/*
 * Test base for the ad code. Before each test it starts a local HTTP server on a free port that
 * serves files by path and records every requested URI. It also builds a resumed activity, runs
 * InnerSdk.init with it and reports Wi-Fi. Tests add bytes to files, build slots with slot, act,
 * then poll with waitFor and check hits and events.
 */
package com.calbetor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calbetor.sdk.common.ads.JmAdSlot;
import com.calbetor.sdk.common.ads.biz.AdEntity;
import com.calbetor.sdk.common.dynamic.util.error.ErrorInfo;
import com.calbetor.sdk.core.inner.InnerSdk;
import com.calbetor.sdk.core.inner.sdk.ads.AdEventListeners;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/** An activity after InnerSdk.init on Wi-Fi, and a local server that serves files and records hits. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestSupport {
    /**
     * Synchronized because server threads append to it while the test thread reads it.
     */
    protected final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Keyed by path only, so a query string doesn't change which file is served.
     */
    protected final Map<String, byte[]> files = new HashMap<>();
    protected final List<String> events = new ArrayList<>();
    protected final Events listener = new Events();
    protected HttpServer server;
    protected String base;
    protected ActivityController<Activity> controller;
    protected Activity activity;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is then read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The full URI is recorded, query included, so tests can check the filled click
            // macros.
            hits.add(exchange.getRequestURI().toString());
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Default images: a 40 by 30 PNG at /png and a 20 by 10 GIF at /gif.
        files.put("/png", image("png", 40, 30));
        files.put("/gif", image("gif", 20, 10));
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // Init uses the activity, because confirmation dialogs are shown with this context.
        InnerSdk.getInstance().init(activity);
        // Wi-Fi by default, so NetworkUtils.getNetType gives 1.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    protected void setNetwork(int type) {
        // A negative type leaves no active network, so getNetType gives 0.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A slot with one ad: tracking and a landing page action, then the given JSON fields ($ is the server). */
    protected JmAdSlot slot(int width, int height, String fields) {
        JmAdSlot slot = new JmAdSlot();
        slot.width = width;
        slot.height = height;
        // Every $ becomes the server base. fields follows a comma, so pass members such as
        // 'pic':['$/png'].
        slot.setAdEntity(new Gson().fromJson(("{'adEntityList':[{'creativeview':['$/cv'],'vm':['$/vm'],"
                + "'cm':['$/cm?__DX__,__DY__,__UX__,__UY__'],'ad_action':{'action':'1','url':'$/landing'},"
                + fields + "}]}").replace("$", base), AdEntity.class));
        return slot;
    }

    protected long hitCount(String hit) {
        synchronized (hits) {
            // Iterating a synchronized list requires holding its lock by hand.
            return hits.stream().filter(hit::equals).count();
        }
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms for up to 5 seconds and fails with "timed out" after that.
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(10)) {
            // Runs pending main-looper tasks first, so callbacks posted from worker threads, such
            // as ImageLoader's, can change the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    protected static byte[] image(String format, int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A black image of the given size, encoded by ImageIO in a format such as png or gif.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    /**
     * One listener for both ad types. It logs events as "display", "click", "close", or "error "
     * followed by the code, such as "error 25088".
     */
    protected class Events implements AdEventListeners.BannerAdListener, AdEventListeners.InterstitialAdListener {
        @Override
        public void onDisplayAd() {
            events.add("display");
        }

        @Override
        public void onClickAd() {
            events.add("click");
        }

        @Override
        public void onAdError(ErrorInfo errorInfo) {
            events.add("error " + errorInfo.code);
        }

        @Override
        public void onCloseAd() {
            events.add("close");
        }
    }
}
