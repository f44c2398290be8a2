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

/**
 * View-side operations the controller drives: address bar, tabs, menus, progress, fullscreen and
 * video.
 */
public interface BrowserUi {
    void loadUrl(String url);

    void closeCurrentTab();

    void updateTitle(boolean loading, String title);

    void hideCustomView();

    void onPause();

    void onResume();

    void setLoading(boolean loading);

    void stopLoading();

    void showProgress();

    void hideProgress();

    void reload();

    void goBack();

    void focusAddressBar();

    void selectTab(Tab tab);

    void onTabCreated(Tab tab);

    void closeTab(Tab closeTab);

    void showMenu();

    void hideMenu();

    void hideTabs();

    void showMessage(String str, int i);

    void clearSearch();

    void setDesktopMode(boolean on);

    void setCallback(WebFindListener callback);

    void hideKeyboard();

    void hideNavigation();

    void setFullscreen(boolean on);

    void showFullscreen();

    void hideLoadingView();

    void setStatusBarColor(int color);

    void showDownloadPrompt(View view, String str, String str2, int i);

    void clearFocus();

    void dismissDialogs();

    void showCustomView(View view);

    void showNavigation();

    void scrollToBottom();

    void setTabIndex(int index);

    void destroyView();

    void resetView();

    /**
     * Player used for video playback in the page.
     */
    MyJzvdStd getVideoPlayer();

    void searchText(String str);

    void showErrorPage();

    /**
     * Arguments match Activity.onRequestPermissionsResult.
     */
    void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr);

    void setSearchInput(EditText input);

    void showTab(Tab tab);

    void collapseToolbar();

    WebFragment getWebFragment();

    boolean handleKey(int keyCode, KeyEvent keyEvent);

    void openUrl(String url);

    void showTabs();

    void hideSearchBar();

    void updateTabState(Tab tab, boolean active);

    void onTabSwitched(Tab tab);

    void onTabRemoved(Tab tab);

    void showBookmarks();

    void hideInputMethod();

    void finishPage();

    /**
     * The callback comes from WebChromeClient.onShowCustomView, and the page expects
     * onCustomViewHidden on it when the custom view is dismissed.
     */
    void showVideoView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    /**
     * Puts the given WebView into the page area.
     */
    void attachWebView(WebView webView);

    void showBottomBar();

    void showSettings();

    void hideErrorPage();

    /**
     * Writes UI state into the outgoing Bundle.
     */
    void saveState(Bundle outState);

    void refreshPage();

    void onTabsChanged();

    void hideBottomBar();

    void showLoading();

    void restoreState();

    void showUrl(String url);

    void setSearchHint(String hint);

    void openMenu();

    void hideAddressBar();

    void exitFullscreen();

    void showAddressBar();

    void updateTab(Tab tab, int state);

    void setProgress3(int progress);

    void showSearchBar();

    void showPlayEntry(PlayEntry playEntry);

    void setVolume(int progress);

    void onTabStateChanged(Tab tab, boolean isBlocked);

    void onTabClosed(Tab tab);

    void openMoreMenu();

    void updateMenuBadge();

    void updateTabCount();

    void showTabLimitHint();

    void refreshSettings();

    void openBookmarks();

    /**
     * Passes on the activity's configuration change, such as rotation.
     */
    void onConfigurationChanged(Configuration newConfig);

}
