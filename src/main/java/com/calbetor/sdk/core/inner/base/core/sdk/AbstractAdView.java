/*
 * Base for ad views that need the position of the touch behind a click, with a hook for when
 * loading ends.
 */
package com.calbetor.sdk.core.inner.base.core.sdk;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Records the last touch that reaches the ad view, view-local in dx, dy and raw in ux, uy, and
 * leaves it to the children.
 */
public abstract class AbstractAdView extends FrameLayout {
    public float dx, dy, ux, uy;
    public OnLoadListener loadListener;

    public AbstractAdView(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded before the children get the event, so a click handler reads the touch that
        // triggered it.
        dx = event.getX();
        dy = event.getY();
        ux = event.getRawX();
        uy = event.getRawY();
        return super.dispatchTouchEvent(event);
    }

    public interface OnLoadListener {
        void onLoaded();
    }
}
