package com.cy.browser.core.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cy.browser.entity.FavoriteEntity;
import com.cy.browser.entity.WeatherInfo;
import com.cy.browser.fragment.WebFragment;
import com.cy.browser.share.WebViewSupplier;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.yuedu.page.PageView;
import com.tormetra.publiccode.noveltranscode.FictionBean;

import java.util.ArrayList;

/**
 * Calls from tabs and web views back to the controller, covering tab events, loading state,
 * downloads and UI actions.
 */
public interface BrowserDelegate {
    void clearWebCache();

    WeatherInfo getBookmarkStore();

    Activity getActivity();

    Context getContext();

    /**
     * Parameters follow DownloadListener.onDownloadStart: url, user agent, content disposition,
     * MIME type and content length.
     */
    void onDownloadStart(String str, String str2, String str3, String str4, long j);

    void updateBar(boolean z, String str);

    void loadUrlInTab(Tab tab, String str);

    ArrayList<FavoriteEntity> getEntries();

    TabManager getTabManager();

    void showMenu();

    void setNightMode(boolean isNightMode);

    void showFullscreen();

    PageView getPageView();

    void setTitle(String str);

    void showTitle(String title);

    void refreshPage();

    boolean isLoading();

    void hideCustomView();

    /**
     * Receives the WebView and favicon Bitmap passed to WebViewClient.onPageStarted, together with
     * the owning tab.
     */
    void onPageStarted(Tab tab, WebView webView, Bitmap bitmap);

    void hideMenu();

    void hideProgress();

    void showAddressBar();

    void hideAddressBar();

    void showSettings2();

    /**
     * Reports loading progress for a given tab together with its current title.
     */
    void onProgressChanged(Tab tab, String title, int progress);

    void setProgress2(int i);

    void focusAddressBar();

    WebViewSupplier getDownloadListener();

    void hideKeyboard();

    void updateTab(Tab tab, boolean z);

    void showNavigation();

    void onTabCreated(Tab tab);

    void onTabSelected(Tab tab);

    ArrayList<FavoriteEntity> getEntriesAt(int i);

    void hideBottomBar();

    void onTabClosed(Tab closeTab);

    void onTabRemoved(Tab tab);

    void clearSearch();

    void showBookmarks();

    void updateTabProgress(Tab tab, int i);

    /**
     * The callback must be kept so the custom view can be closed later.
     */
    void showVideoView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    void setLoading(boolean loading);

    void setDesktopMode(boolean desktopMode);

    BrowserWebView getWebView();

    void dismissDialogs();

    void resetView();

    void showErrorPage();

    void hideErrorPage();

    void closeTab(Tab tab);

    void scrollToBottom();

    void collapseToolbar();

    void attachWebView(WebView webView);

    FictionBean getFiction();

    /**
     * Writes state into the outgoing Bundle.
     */
    void saveState(Bundle outState);

    void hideLoadingView();

    void hideTabs();

    void clearFocus();

    WebFragment getWebFragment();
}
