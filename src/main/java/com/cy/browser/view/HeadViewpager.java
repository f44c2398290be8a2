/*
 * A ViewPager that stops its ancestors from intercepting touches once the touches reach it.
 */
package com.cy.browser.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The home header's site-grid pager. It keeps the horizontal swipe to itself, so the scroll view
 * around the header does not take it over.
 */
public class HeadViewpager extends ViewPager {
    public HeadViewpager(Context context) {
        super(context);
    }

    public HeadViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // This runs on every intercept check, so the parent stays blocked for the whole gesture,
        // vertical drags included.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }
}
