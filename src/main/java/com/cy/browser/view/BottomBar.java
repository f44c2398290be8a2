/*
 * Builds the toolbar from the bottom_bar layout and inserts itself into the web container's
 * parent, at a fixed 48dp height with LinearLayout params. Clicks go to two collaborators:
 * navigation (back, forward, home, tabs) goes to BrowserHost, and the more-menu and ad-block
 * panels go to BrowserController. State is pushed in from outside. onTabChanged updates which
 * buttons are enabled and the ad-block mark, and resetUI reapplies the colours, the incognito
 * preference and the tab count read from the host's tab manager.
 */
package com.cy.browser.view;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.core.controller.BrowserController;
import com.cy.browser.core.controller.BrowserHost;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.utils.BrowserUtils;

/**
 * The browser's bottom toolbar: back, forward, menu, home and tabs (with the tab count). It places
 * itself in the page column right below the web container, so its bottom margin can slide it out.
 */
public class BottomBar extends FrameLayout implements View.OnClickListener {
    /**
     * The incognito mark on the menu button; the more-menu toggles it.
     */
    public static View noTraceIndicator;
    /**
     * Set while the current page has a video.
     */
    public boolean hasVideo;

    private final BrowserHost presenter;
    private final BrowserController uiController;
    private final View backButton;
    private final View forwardButton;
    private final View tabsButton;
    private final TextView tabCountView;
    private final View adBlockIndicator;

    public BottomBar(Activity activity, BrowserHost presenter, BrowserController uiController, FrameLayout webContainer) {
        super(activity);
        this.presenter = presenter;
        this.uiController = uiController;
        LayoutInflater.from(activity).inflate(R.layout.bottom_bar, this);
        backButton = findViewById(R.id.bottom_back);
        forwardButton = findViewById(R.id.bottom_forward);
        tabsButton = findViewById(R.id.bottom_tabs);
        tabCountView = findViewById(R.id.bottom_tab_count);
        adBlockIndicator = findViewById(R.id.bottom_adblock);
        // Each new BottomBar overwrites this shared static with its own view.
        noTraceIndicator = findViewById(R.id.bottom_no_trace);
        // The menu and home buttons are not kept as fields, because they only need the shared
        // click listener.
        for (View v : new View[]{backButton, forwardButton, findViewById(R.id.bottom_menu),
                findViewById(R.id.bottom_home), tabsButton, adBlockIndicator}) {
            v.setOnClickListener(this);
        }
        ViewGroup column = (ViewGroup) webContainer.getParent();
        // Index plus one puts the bar directly below the web container in the column.
        column.addView(this, column.indexOfChild(webContainer) + 1,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BrowserUtils.dpToPx(48)));
        // Called only after all the views have been looked up, because it touches the indicator
        // and the tab count view.
        resetUI();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bottom_back) {
            presenter.goBack();
        } else if (id == R.id.bottom_forward) {
            presenter.goForward();
        } else if (id == R.id.bottom_menu) {
            // The menu button toggles the more-menu according to whether it is showing now.
            if (uiController.bottomMoreMenuBar.isShowing()) {
                uiController.hideMoreMenu();
            } else {
                uiController.openMoreMenu();
            }
        } else if (id == R.id.bottom_home) {
            // Home and tabs close the more-menu first, so it does not stay over the new screen.
            uiController.hideMoreMenu();
            presenter.showHome();
        } else if (id == R.id.bottom_tabs) {
            uiController.hideMoreMenu();
            presenter.showTabs();
        } else if (id == R.id.bottom_adblock) {
            uiController.showAdBlockBottom();
        }
    }

    /**
     * Window x of the tabs button, where the fly-to-tabs animation lands.
     */
    public int getAnimotionLastLeftPlace() {
        int[] location = new int[2];
        tabsButton.getLocationInWindow(location);
        return location[0];
    }

    public void playPulseAnimation() {
        tabCountView.animate().cancel();
        // Jumps to 130% and shrinks back to full size over 300 ms. The cancel comes first, so a
        // repeated pulse restarts cleanly instead of stacking.
        tabCountView.setScaleX(1.3f);
        tabCountView.setScaleY(1.3f);
        tabCountView.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    public void refreshTabCount() {
        setTabCount(presenter.getTabManager().getTabCount());
    }

    public void setTabCount(int count) {
        tabCountView.setText(String.valueOf(count));
    }

    /**
     * Re-applies the day/night look, the incognito mark and the tab count.
     */
    public void resetUI() {
        setBackgroundColor(getResources().getColor(BrowserApplication.nightMode ? R.color.bar_bg_night : R.color.bar_bg_day));
        // The noCacheOpen preference holds incognito mode; if it is absent, incognito is off.
        boolean noTrace = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("noCacheOpen", false);
        noTraceIndicator.setVisibility(noTrace ? VISIBLE : GONE);
        refreshTabCount();
    }

    /**
     * Back is offered on any page but the home page, forward when the page has forward history;
     * the ad-block mark shows while the page has blocked content.
     */
    public void onTabChanged(Tab tab, boolean isBlocked) {
        WebView webView = tab.getWebView();
        // Back is judged only by the home-page flag, not by the WebView's history.
        setActive(backButton, !tab.isHomePage());
        // A tab that has no WebView yet has nothing to go forward to.
        setActive(forwardButton, webView != null && webView.canGoForward());
        adBlockIndicator.setVisibility(isBlocked ? VISIBLE : GONE);
    }

    private void setActive(View button, boolean active) {
        button.setEnabled(active);
        // Disabled buttons stay visible but are faded to 30% opacity.
        button.setAlpha(active ? 1f : 0.3f);
    }
}
