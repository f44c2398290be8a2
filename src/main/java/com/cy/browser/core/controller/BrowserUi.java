/*
 * Declares the browser screen's view layer: address, title, bottom and progress bars, menus, find
 * bar, error page, full screen and video views, and per-tab display updates. It also receives
 * lifecycle, key, configuration and permission calls, and saves and restores its state through
 * saveState and restoreState.
 */
package com.cy.browser.core.controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.cy.browser.fragment.WebFragment;
import com.cy.browser.event.PlayEntry;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.tormetra.publiccode.interfaces.WebFindListener;

public interface BrowserUi {
    void setUrlTitle(String url);

    void closeCurrentTab();

    void showFindResult(boolean visible, String text);

    void showUrlInput();

    void onPause();

    void onResume();

    void setLoading(boolean loading);

    void showBars();

    void showProgress();

    void hideProgress();

    void reload();

    void hideBars();

    void focusAddressBar();

    void selectTab(Tab tab);

    void onTabCreated(Tab tab);

    void refreshBars(Tab closeTab);

    void showMenu();

    void hideMenu();

    void showQuitToast();

    void showErrorView(String url, int statusCode);

    void clearSearch();

    void setTitleBarShown(boolean on);

    void showFindBar(WebFindListener callback);

    void refreshFullScreenIcon();

    void openScanner();

    void setFullscreen(boolean on);

    void showFullscreen();

    void hideExitFullScreenButton();

    void handleFindAction(int mode);

    void showDownloadPrompt(View view, String str, String str2, int i);

    void showErrorMask();

    void hidePageProgress();

    void setFocusView(View view);

    void showNavigation();

    void hideBottomBar();

    void setTabIndex(int index);

    void hideErrorView();

    void resetProgress();

    MyJzvdStd getVideoPlayer();

    void setSearchButtonText(String text);

    void revealBottomBar();

    /**
     * Same parameters as Activity.onRequestPermissionsResult, so an activity can forward its
     * permission results here.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void setSearchInput(EditText input);

    void showTab(Tab tab);

    void applyTheme();

    WebFragment getWebFragment();

    /**
     * Key handling returns a boolean, matching ActivityEventHandler.onKeyDown.
     */
    boolean handleKey(int keyCode, KeyEvent keyEvent);

    void openUrl(String url);

    void showTabs();

    void resetBottomBar();

    /**
     * updateTabState takes a boolean flag and updateTab an int state; both act on one tab.
     */
    void updateTabState(Tab tab, boolean active);

    void onTabSwitched(Tab tab);

    void onTabRemoved(Tab tab);

    void showBookmarks();

    void hideInputMethod();

    void finishPage();

    /**
     * Takes the same View and CustomViewCallback pair as WebChromeClient.onShowCustomView, so a
     * custom view can be handed straight through.
     */
    void showVideoView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    void attachWebView(WebView webView);

    void showBottomBar();

    void revealErrorView();

    void showTitleBar();

    /**
     * saveState writes into a caller's Bundle, but restoreState takes no Bundle, so any state it
     * restores must come from elsewhere.
     */
    void saveState(Bundle outState);

    void hideVideoView();

    void onTabsChanged();

    void showProgressBars();

    void showExitFullScreenButton();

    void restoreState();

    void playVideo(String url);

    void findAll(String hint);

    void openMenu();

    void hideAddressBar();

    void hideBottomDialog();

    void showAddressBar();

    void updateTab(Tab tab, int state);

    void onPageProgress(int progress);

    void hideVideoHelp();

    void showPlayEntry(PlayEntry playEntry);

    void setVolume(int progress);

    void onTabStateChanged(Tab tab, boolean isBlocked);

    void updateProgress(Tab tab);

    void openMoreMenu();

    void updateMenuBadge();

    void updateTabCount();

    void showTabLimitHint();

    void refreshLoginState();

    void openBookmarks();

    /**
     * Same parameter as Activity.onConfigurationChanged.
     */
    void onConfigurationChanged(Configuration newConfig);

}
