/*
 * Wraps one activity: each apply method sets the app-wide nightMode flag, then resets that
 * activity's status bar colour.
 */
package com.cy.browser.utils;

import android.app.Activity;

import com.cy.browser.BrowserApplication;

/**
 * Applies the stored day or night mode to the app flag and the activity's status bar.
 */
public class ThemeSwitcher {
    /**
     * The activity whose status bar both methods recolour, held for the lifetime of this instance.
     */
    private final Activity activity;

    public ThemeSwitcher(Activity activity) {
        this.activity = activity;
    }

    public void applyDayTheme() {
        BrowserApplication.nightMode = false;
        BrowserUtils.resetStatusBarColor(activity);
    }

    public void applyNightTheme() {
        BrowserApplication.nightMode = true;
        BrowserUtils.resetStatusBarColor(activity);
    }
}
