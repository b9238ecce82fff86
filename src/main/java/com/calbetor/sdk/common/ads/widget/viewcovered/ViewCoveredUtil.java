/*
 * Measures how much of a view the user can't see. It uses the view's clipped on-screen rectangle
 * and, when asked, the visible views stacked above it in the hierarchy.
 */
package com.calbetor.sdk.common.ads.widget.viewcovered;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewCoveredUtil {
    /**
     * True when the view isn't shown or more than ratio of its area is hidden: off screen, or, with
     * checkOverlap, under the visible views drawn after it in each parent up the tree.
     */
    public static boolean isViewCovered(View view, float ratio, boolean checkOverlap) {
        Rect visible = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(visible)) {
            return true;
        }
        float area = (float) view.getWidth() * view.getHeight();
        // Starts with the part clipped off screen: a 100 by 100 view with 100 by 60 visible starts
        // at 4000 hidden.
        float hidden = area - (float) visible.width() * visible.height();
        if (checkOverlap) {
            View child = view;
            for (ViewParent parent = view.getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
                ViewGroup group = (ViewGroup) parent;
                // Views after child in its parent draw above it. Moving child up one level on each
                // pass also counts the later siblings of its ancestors.
                for (int i = group.indexOfChild(child) + 1; i < group.getChildCount(); i++) {
                    View sibling = group.getChildAt(i);
                    Rect above = new Rect();
                    if (sibling.isShown() && sibling.getGlobalVisibleRect(above) && above.intersect(visible)) {
                        hidden += (float) above.width() * above.height();
                    }
                }
                child = group;
            }
        }
        // With ratio 0.5 and an area of 10000, the view counts as covered once more than 5000 is
        // hidden.
        return hidden > ratio * area;
    }
}
