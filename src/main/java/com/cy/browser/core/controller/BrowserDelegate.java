/*
 * Declares what tabs and their web clients can ask of the browser screen. This covers page
 * callbacks keyed by Tab for start, progress, finish and favicon, and tab created, loaded,
 * switched, updated and removed notices. It also covers custom-view full screen, bar and menu
 * visibility, and access to the activity, tab manager, reader views and saved state.
 */
package com.cy.browser.core.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cy.browser.action.ActionItem;
import com.cy.browser.entity.FavoriteEntity;
import com.cy.browser.entity.WeatherInfo;
import com.cy.browser.fragment.WebFragment;
import com.cy.browser.share.WebViewSupplier;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.yuedu.page.PageView;
import com.tormetra.publiccode.noveltranscode.FictionBean;

import java.util.ArrayList;

public interface BrowserDelegate {
    void clearWebCache();

    WeatherInfo getWeatherInfo();

    Activity getActivity();

    Context getContext();

    /**
     * Takes the same five values, in the same order, as
     * android.webkit.DownloadListener.onDownloadStart.
     */
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    void showFindResult(boolean show, String text);

    void loadUrl(Tab tab, String url);

    ArrayList<FavoriteEntity> getEntries();

    TabManager getTabManager();

    void showMenu();

    void setNightMode(boolean isNightMode);

    void enterFullScreen();

    PageView getPageView();

    void setTitleText(String text);

    void showTitle(String title);

    void refreshPage();

    boolean isDialogShowing();

    void hideCustomView();

    /**
     * Receives the WebView and favicon Bitmap passed to WebChromeClient.onReceivedIcon, together
     * with the owning tab.
     */
    void onReceivedIcon(Tab tab, WebView view, Bitmap bitmap);

    void hideMenu();

    void hideProgress();

    void showAddressBar();

    void hideAddressBar();

    void showSettings2();

    /**
     * One of two onProgressChanged overloads; this one also carries the page title, the other only
     * the progress.
     */
    void onProgressChanged(Tab tab, String title, int progress);

    void setProgress2(int progress);

    void focusAddressBar();

    WebViewSupplier getWebViewSupplier();

    void hideKeyboard();

    void onPageFinished(Tab tab, boolean success);

    void showNavigation();

    void onTabCreated(Tab tab);

    void onTabLoaded(Tab tab);

    ArrayList<FavoriteEntity> getEntriesAt(int mode);

    void hideBottomBar();

    void updateProgress(Tab tab);

    void onTabRemoved(Tab tab);

    void chooseSearchEngine();

    void showBookmarks();

    void onProgressChanged(Tab tab, int progress);

    /**
     * Same arguments as WebChromeClient.onShowCustomView; the callback is what tells the web view
     * when the custom view has been dismissed.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void setLoading(boolean loading);

    void setTitleBarShown(boolean shown);

    BrowserWebView getReaderWebView();

    void hidePageProgress();

    void resetProgress();

    void showErrorPage();

    void hideErrorPage();

    void closeTab(Tab tab);

    void scrollToBottom();

    void applyTheme();

    /**
     * Takes only the WebView, with no owning Tab.
     */
    void onWebViewCreated(WebView view);

    FictionBean getFictionBean();

    /**
     * Writes into the Bundle the caller supplies.
     */
    void saveState(Bundle outState);

    void hideExitFullScreenButton();

    void hideTabs();

    void clearFocus();

    WebFragment getWebFragment();

    void refreshTab(Tab tab);

    /**
     * Gets the URL but, unlike onPageFinished, no success flag.
     */
    void onPageStarted(Tab tab, String url);

    void showPrompt(Tab tab, String text, int type);

    void onTabUpdated(Tab tab);

    void onTabSwitched(Tab tab);

    void onActionItem(ActionItem item);
}
