/*
 * Exercises three SDK pieces against the local test server: an image fetch that fails, the network
 * type reported with no connection, and the video cache proxy switching from the remote URL to a
 * cached local file.
 */
package com.calbetor.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.calbetor.sdk.common.dynamic.util.NetworkUtils;
import com.calbetor.sdk.core.inner.SdkRuntime;
import com.calbetor.sdk.core.inner.base.core.image.ImageLoader;

import org.junit.Test;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SdkPartsTest extends AdTestSupport {

    @Test
    public void failedImageFetchCallsBackWithNulls() throws Exception {
        // The callback appends both bitmap and image data, so a single failed call leaves exactly
        // two null entries.
        List<Object> result = new ArrayList<>();
        ImageLoader.getInstance(activity).load(base + "/missing",
                (bitmap, imageData, url, logTag) -> result.addAll(Arrays.asList(bitmap, imageData)));
        waitFor(() -> !result.isEmpty());
        assertEquals(Arrays.asList(null, null), result);
    }

    @Test
    public void noNetworkIsNetType0() {
        setNetwork(-1);
        assertEquals(0, NetworkUtils.getNetType());
    }

    @Test
    public void cacheProxyAnswersWithTheCachedFileOnceCached() throws Exception {
        files.put("/ad.mp4", new byte[]{1, 2, 3});
        // Before the download finishes, the proxy hands back the remote URL unchanged.
        assertEquals(base + "/ad.mp4", SdkRuntime.getVideoCacheProxy().getProxyUrl(base + "/ad.mp4"));
        waitFor(() -> SdkRuntime.getVideoCacheProxy().getProxyUrl(base + "/ad.mp4").startsWith("file:"));
        File cached = new File(URI.create(SdkRuntime.getVideoCacheProxy().getProxyUrl(base + "/ad.mp4")));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(cached.toPath()));
        // One server hit proves that the repeated getProxyUrl calls made while polling started
        // only one download.
        assertEquals(1, hitCount("/ad.mp4"));
    }
}
