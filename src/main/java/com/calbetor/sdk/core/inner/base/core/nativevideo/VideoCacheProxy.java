/*
 * Maps a video URL to a file URI once the video is downloaded into the cache dir, returning the
 * remote URL until then. Each proxy starts at most one background download per URL.
 */
package com.calbetor.sdk.core.inner.base.core.nativevideo;

import android.content.Context;
import android.net.Uri;

import com.calbetor.sdk.common.dynamic.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches videos under the context's cache dir. Until a video is cached its own URL is played.
 */
public class VideoCacheProxy {
    final File dir;
    /**
     * A concurrent set, because add acts as the guard that lets only the first caller for a URL
     * start a download.
     */
    final Set<String> caching = ConcurrentHashMap.newKeySet();

    public VideoCacheProxy(Context context) {
        dir = new File(context.getCacheDir(), "video");
    }

    public String getProxyUrl(final String url) {
        // A name-based UUID of the URL bytes, so one URL always maps to the same file name.
        final File file = new File(dir, UUID.nameUUIDFromBytes(url.getBytes()).toString());
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        if (caching.add(url)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The copy goes to a .part file and is renamed only after it finishes, so
                    // file.exists() sees only complete videos.
                    File part = new File(file.getPath() + ".part");
                    try (InputStream in = new URL(url).openStream()) {
                        dir.mkdirs();
                        Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        part.renameTo(file);
                    } catch (IOException e) {
                        LogUtil.d("video cache failed: " + url + " " + e);
                    }
                }
            }).start();
        }
        return url;
    }
}
