/*
 * Decides on each touch whether it or an inner scrolling view gets the gesture. It uses its own
 * scroll position and the inner view supplied through setCurrentScrollableContainer. Until a
 * container is set, or while it returns null, it behaves as a plain ScrollView.
 */
package com.cy.browser.view.headerScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scroll view with a header on top: it scrolls the header first, and once the header is out of
 * sight it leaves the touch to the container's inner scrolling view until that is back at its top.
 */
public class HeaderScrollView extends ScrollView {
    /**
     * Null until set. It should be replaced whenever a different inner view becomes the one that
     * scrolls.
     */
    private ScrollContainer.ScrollListener container;

    public HeaderScrollView(Context context) {
        super(context);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentScrollableContainer(ScrollContainer.ScrollListener container) {
        this.container = container;
    }

    public boolean isAtTop() {
        return getScrollY() <= 0;
    }

    private boolean isHeaderHidden() {
        View child = getChildAt(0);
        // Hidden means scrolled to the bottom of the content. For example, with a 2000 px child in
        // an 800 px view, the header is hidden from scrollY 1200 on. With no child the result is
        // false.
        return child != null && getScrollY() >= child.getHeight() - getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View inner = container == null ? null : container.getScrollableView();
        // The inner view keeps the gesture while the header is hidden and it can still scroll up.
        if (inner != null && isHeaderHidden() && inner.canScrollVertically(-1)) {
            return false;
        }
        // Otherwise the normal ScrollView rule applies: it takes over a vertical drag once the
        // drag passes the touch slop.
        return super.onInterceptTouchEvent(ev);
    }
}
