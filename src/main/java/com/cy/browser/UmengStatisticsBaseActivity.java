/*
 * Activity base that reports page views and sessions to the analytics service.
 */
package com.cy.browser;

import androidx.fragment.app.FragmentActivity;

import com.tormetra.publiccode.permission.Analytics;

/**
 * Base of the browser and the full-screen player: reports each page's start and end, by class
 * name, to the analytics service.
 */
public abstract class UmengStatisticsBaseActivity extends FragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the simple class name, so each subclass is reported under its own name.
        Analytics.onPageStart(this, getClass().getSimpleName());
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause mirror onResume, so every reported start gets a matching end.
        Analytics.onPageEnd(this, getClass().getSimpleName());
        Analytics.onPause(this);
    }

    /**
     * Whether the screen is showing a video full screen; false unless a screen says otherwise.
     */
    public boolean isVideoFullscreen() {
        return false;
    }

    /**
     * Whether a swipe from the edge may close the screen; true unless a screen turns it off.
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }
}
