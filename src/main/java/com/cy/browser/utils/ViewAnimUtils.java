/*
 * Moves the browser bars by animating either a view's vertical scroll offset or a root view's
 * layout height with a ValueAnimator. Targets given in dp are turned into pixels with
 * BrowserUtils.dpToPx, so a scroll target of 48dp hides the bar and 0 shows it. Each call starts a
 * new animator and does not cancel earlier ones, so overlapping calls run side by side.
 */
package com.cy.browser.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.cy.browser.core.controller.Tab;

/**
 * Moves the browser bars: the nested scroll parent scrolls the 48dp title bar out of view and back,
 * and the root bar layout changes its height.
 */
public class ViewAnimUtils {
    private static final int BAR_HEIGHT_DP = 48;

    /** Scrolls the title bar out of view over duration ms. */
    public static void animateOut(View scrollParent, View contentLayout, int duration) {
        animateScroll(scrollParent, BrowserUtils.dpToPx(BAR_HEIGHT_DP), duration);
    }

    /** Scrolls the title bar back into view over duration ms, or out of it when isHide is set. */
    public static void animateIn(View scrollParent, View contentLayout, int duration, Tab tab, boolean isHide) {
        animateScroll(scrollParent, isHide ? BrowserUtils.dpToPx(BAR_HEIGHT_DP) : 0, duration);
    }

    /** Sets the scroll offset at once, in dp. */
    public static void setScrollOffset(View scrollParent, int offsetDp) {
        scrollParent.scrollTo(0, BrowserUtils.dpToPx(offsetDp));
    }

    /** Animates the root bar layout to the given height in dp. */
    public static void animateRootHeight(final View root, int heightDp) {
        final ViewGroup.LayoutParams params = root.getLayoutParams();
        // A positive params.height is a fixed size. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
        // not real sizes, so the view's current height is used as the start instead.
        int from = params.height > 0 ? params.height : root.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(from, BrowserUtils.dpToPx(heightDp));
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            // Writing the same params object back through setLayoutParams makes the view lay out
            // again on every frame.
            params.height = (int) animation.getAnimatedValue();
            root.setLayoutParams(params);
        });
        animator.start();
    }

    private static void animateScroll(final View view, int targetY, int duration) {
        // A duration of zero or less jumps straight to the target and skips the animator.
        if (duration <= 0) {
            view.scrollTo(0, targetY);
            return;
        }
        // Starts from the current scroll position, so a movement that was interrupted carries on
        // from where it stopped.
        ValueAnimator animator = ValueAnimator.ofInt(view.getScrollY(), targetY);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> view.scrollTo(0, (int) animation.getAnimatedValue()));
        animator.start();
    }
}
