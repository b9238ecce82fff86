/*
 * Events from JMVideoView. In onVideoClick, dx and dy are view-local and ux and uy are raw screen
 * coordinates.
 */
package com.calbetor.sdk.core.inner.base.core.nativevideo;

public interface VideoViewListener {
    void onVideoClick(float dx, float dy, float ux, float uy);

    void onVideoProgress(int percent, long currentTime, long totalTime);

    void onVideoPlay();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError();

    void onVideoSkip();
}
