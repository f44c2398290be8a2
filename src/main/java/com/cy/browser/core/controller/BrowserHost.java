/*
 * Declares the browser actions callable from the UI side: tab creation, selection and closing,
 * navigation, menus, settings, bookmarks and history screens, night mode, and cache and history
 * clearing.
 */
package com.cy.browser.core.controller;

import android.app.Activity;
import android.content.Context;

public interface BrowserHost {
    void selectTab(Tab tab);
    void goBack();
    void goForward();
    void reload();
    void showMenu();

    /**
     * Arguments in order: incognito, select, restored.
     */
    Tab newTab(boolean incognito, boolean select, boolean restored);

    void closeCurrentTab();

    void closeAllTabs();

    void showTabs();

    void hideMenu();

    void showSettings();

    void showBookmarks(Context context);

    void showHistory(Context context);

    void setProgress(int progress);

    void showHome();

    void loadUrl(Tab tab, String url);

    void setNightMode(boolean mode);

    BrowserUi getBrowserUi();

    Tab getCurrentTab();

    void clearHistory();

    void clearWebCache();

    void showFindBar();

    Activity getActivity();

    TabManager getTabManager();
}
