/*
 * Only holds the ScrollListener interface. The header scroll view asks it for the inner view on
 * every intercepted touch.
 */
package com.cy.browser.view.headerScrollView;

import android.view.View;

/**
 * Links a HeaderScrollView with the inner view that scrolls once the header is out of sight.
 */
public class ScrollContainer {

    public interface ScrollListener {
        /**
         * The inner scrolling view, or null when there is none.
         */
        View getScrollableView();
    }
}
