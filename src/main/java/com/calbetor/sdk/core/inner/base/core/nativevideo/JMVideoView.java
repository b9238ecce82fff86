/*
 * Wraps VideoView with a small state machine and a listener. setUp starts preparing a path, and
 * the prepared callback mutes and auto-plays as configured. On completion the video can loop, and
 * errors are reported and then absorbed. The flags and the listener are read inside these
 * callbacks, so set them before setUp.
 */
package com.calbetor.sdk.core.inner.base.core.nativevideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.calbetor.sdk.common.ads.biz.AdEntity;

public class JMVideoView extends VideoView {
    /**
     * The order of these values matters: startVideoAfterPreloading treats PREPARED and above as
     * startable, and ERROR sits below IDLE.
     */
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PREPARED = 2;
    static final int STATE_PLAYING = 3;
    static final int STATE_ERROR = -1;

    public int state = STATE_IDLE;
    VideoViewListener listener;
    AdEntity adEntity;
    boolean muteStart, autoPlay, canRePlay;

    public JMVideoView(Context context) {
        super(context);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = STATE_PREPARED;
                if (muteStart) {
                    mp.setVolume(0F, 0F);
                }
                if (autoPlay) {
                    play();
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Goes back to PREPARED so that a later startVideoAfterPreloading can replay the
                // video; with canRePlay it restarts at once.
                state = STATE_PREPARED;
                listener.onVideoComplete();
                if (canRePlay) {
                    play();
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = STATE_ERROR;
                listener.onVideoError();
                // Returning true marks the error as handled, so VideoView shows no error dialog
                // and doesn't call the completion listener.
                return true;
            }
        });
    }

    void play() {
        start();
        state = STATE_PLAYING;
        listener.onVideoPlay();
    }

    public void setVideoViewListener(VideoViewListener listener) {
        this.listener = listener;
    }

    public void setUp(VideoDataSource source, int screen) {
        state = STATE_PREPARING;
        setVideoPath(source.url);
    }

    public void setIsMuteStart(boolean muteStart) {
        this.muteStart = muteStart;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCanRePlay(boolean canRePlay) {
        this.canRePlay = canRePlay;
    }

    public void setAdEntity(AdEntity adEntity) {
        this.adEntity = adEntity;
    }

    /**
     * Starts a video that is prepared, or was paused after it started.
     */
    public void startVideoAfterPreloading() {
        // A paused video in PLAYING (3) resumes. PREPARING (1) and ERROR (-1) fail the check, and
        // nothing happens.
        if (state >= STATE_PREPARED && !isPlaying()) {
            play();
        }
    }

    public void reset() {
        stopPlayback();
        state = STATE_IDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event, not only a tap, is reported with view-local and raw coordinates
        // before VideoView handles it.
        listener.onVideoClick(event.getX(), event.getY(), event.getRawX(), event.getRawY());
        return super.onTouchEvent(event);
    }
}
