/*
 * Builds and configures the browser's WebViews and wires their text-selection menu to sharing and
 * to opening links in tabs. createWebView constructs a view through newWebView with retries. It
 * then applies force dark from the app's night-mode flag, sets the settings and storage paths, and
 * installs an action list and listener. Menu actions that open links run on the main thread and
 * add a tab through the TabManager. The tab is either left in the background or brought forward by
 * selectTab, which also saves the current index and tab count. The controller's browser UI is cast
 * to both BrowserController and TabPageController, so those paths need it to implement both.
 */
package com.cy.browser.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.cy.browser.BrowserActivity;
import com.cy.browser.BrowserApplication;
import com.cy.browser.actionmenu.ActionSelectListener;
import com.cy.browser.core.controller.Controller;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.core.controller.TabManager;
import com.cy.browser.core.controller.TabPageController;
import com.cy.browser.core.controller.BrowserController;
import com.cy.browser.search.PreferenceStore;
import com.cy.browser.utils.PreferenceHelper;
import com.cy.browser.view.BrowserWebView;
import com.tormetra.publiccode.permission.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class WebViewFactory implements WebViewSupplier {
    private final Context context;
    Controller controller;
    private TabManager tabManager;

    public WebViewFactory(Context context, Controller controller, TabManager tabManager) {
        this.context = context;
        this.controller = controller;
        this.tabManager = tabManager;
    }


    private void selectTab(Tab tab) {
        // The index is read before any selection and reused both for showTab and for the saved
        // position.
        int indexOfTab = this.tabManager.indexOfTab(tab);
        // Only a tab that isn't current is selected in the controller; one that is already current
        // is redisplayed with -1 instead of its index.
        if (tab != ((BrowserController) this.controller.getBrowserUi()).getCurrentTab()) {
            this.controller.selectTab(tab);
            ((TabPageController) this.controller.getBrowserUi()).showTab(indexOfTab, false, true);
        } else {
            ((TabPageController) this.controller.getBrowserUi()).showTab(-1, false, true);
        }


        // Saves the position and the tab count, the count being read from the UI's own TabManager.
        PreferenceHelper.setCurrentPosition(this.context, indexOfTab);
        PreferenceHelper.setTabCount(this.context, ((TabPageController) this.controller.getBrowserUi()).getTabManager().getTabCount());
    }


    protected void configureWebView(WebView webView) {
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setMapTrackballToArrowKeys(false);
        webView.getSettings().setDisplayZoomControls(false);

        // getDir creates these app-private folders if absent. The databases folder holds both
        // geolocation and web database storage, and the cache folder holds the app cache.
        final String localStoragePath = BrowserApplication.getInstance().getDir("databases", Context.MODE_PRIVATE).getPath();
        final String offlineStoragePath = BrowserApplication.getInstance().getDir("cache", Context.MODE_PRIVATE).getPath();

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCachePath(offlineStoragePath);
        webSettings.setGeolocationDatabasePath(localStoragePath);
        webSettings.setDatabasePath(localStoragePath);
        webSettings.setGeolocationEnabled(true);
        // Mixed content mode exists only from Lollipop on; compatibility mode lets some insecure
        // subresources load on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }


    @Override
    public BrowserWebView createWebView() {
        BrowserWebView webView = null;


        // creating the WebView may fail; retry up to five times
        for (int i = 0; i < 5; i++) {
            try {

                webView = newWebView(null, android.R.attr.webViewStyle);
                break;
            } catch (Throwable throwable) {
                // When the fifth attempt fails, the call is made once more outside the try, so up
                // to six attempts happen and a sixth failure propagates to the caller. Earlier
                // failures wait 500 ms on the calling thread before retrying.
                if (i + 1 == 5) {
                    webView = newWebView(null, android.R.attr.webViewStyle);
                    break;
                } else {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        // An interrupted sleep is only logged, and the loop goes on to the next
                        // attempt.
                        ex.printStackTrace();
                    }
                }
            }
        }
        try {
            // Force dark needs API 29 and WebView support. The mode follows the night flag at
            // creation time, so a later change doesn't reach views already built. Failures are
            // logged and creation continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webView.getSettings(), BrowserApplication.nightMode ? WebSettingsCompat.FORCE_DARK_ON : WebSettingsCompat.FORCE_DARK_OFF);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        configureWebView(webView);

        // The list order sets the menu order. Labels are compared literally in onActionSelected,
        // so renaming one needs the matching edit below; "复制" is copied by BrowserWebView itself
        // and never reaches the listener.
        List<String> list = new ArrayList<>();
        list.add("复制");
        list.add("分享");
        list.add("打开网址");
        list.add("后台打开");

        webView.setUrlActionList(list);
        webView.initActionMenu();

        webView.setActionSelectListener(new ActionSelectListener() {
            @Override
            public void onActionSelected(String action, String url) {
                try {
                    // The selected text or URL goes out as plain text through the system chooser.
                    if (action.equals("分享")) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                        shareIntent.setType("text/plain");
                        DeviceUtils.startActivity(context, Intent.createChooser(shareIntent, "分享到"));
                    } else if (action.equals("网页搜索")) {
                        Intent searchIntent = new Intent(context, BrowserActivity.class);
                        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (PreferenceStore.getInstance().getDefaultSearchUrl(context).contains("baidu.com")) {
                            searchIntent.putExtra("url", "https://www.baidu.com/s?wd=" + url);
                        } else {
                            searchIntent.putExtra("url", "https://www.sogou.com/web?query=" + url);
                        }
                        searchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        DeviceUtils.startActivity(context, searchIntent);
                    } else {
                        if (!url.contains("://")) {
                            url = "http://" + url;
                        }
                        if (action.equals("后台打开")) {
                            // A final copy is needed because url was reassigned, and the Runnable
                            // can only capture effectively final locals.
                            final String tabUrl = url;
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A background open adds the tab unselected and plays the fly
                                    // animation; at the tab limit only the hint is shown.
                                    // runOnUiThread requires the context to be an Activity.
                                    if (tabManager.canAddTab()) {
                                        tabManager.addTab(tabUrl, false);
                                        ((BrowserController) controller.getBrowserUi()).startFlyAnimation();
                                    } else {
                                        ((BrowserController) controller.getBrowserUi()).showTabLimitHint();
                                    }
                                }
                            });
                        } else {
                            final String tabUrl = url;
                            // Any other action, such as 打开网址, is posted to the main looper and
                            // brings the new tab to the front.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {

                                    // At the limit the hint is shown and the tab page is
                                    // redisplayed with -1, as selectTab does for an
                                    // already-current tab.
                                    if (tabManager.canAddTab()) {
                                        final Tab newTab = tabManager.addTab(tabUrl, false);
                                        WebViewFactory.this.selectTab(newTab);
                                        ((BrowserController) controller.getBrowserUi()).updateTabCount();
                                    } else {
                                        ((BrowserController) controller.getBrowserUi()).showTabLimitHint();
                                        ((TabPageController) controller.getBrowserUi()).showTab(-1, false, true);
                                    }
                                    // Night mode is switched off after either outcome.
                                    controller.setNightMode(false);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // A failure while handling an action is logged, and the menu click otherwise
                    // has no effect.
                    e.printStackTrace();
                }
            }
        });
        return webView;
    }

    /**
     * Called for every construction attempt in createWebView; it is protected so a subclass can
     * build a different view.
     */
    protected BrowserWebView newWebView(AttributeSet attrs, int defStyle) {
        return new BrowserWebView(context);
    }

}
