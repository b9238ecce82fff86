/*
 * Picks one video URL from a map by key; url is null when the key is missing.
 */
package com.calbetor.sdk.core.inner.base.core.nativevideo;

import java.util.LinkedHashMap;

public class VideoDataSource {
    final String url;

    public VideoDataSource(LinkedHashMap<String, String> urls, String key) {
        url = urls.get(key);
    }
}
