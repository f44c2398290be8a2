/*
 * Holds one browser tab and switches it between two faces: a HomeFragment that is shown or hidden,
 * and a BrowserWebView kept in a ViewFlipper. The flag pageInfo.isHomePage decides which face is
 * shown. loadUrl and goForward clear it through onWebPageShown, while showHomePage and goBack from
 * the first page set it through onHomePageShown. Only the current tab touches the fragments and
 * panels. The inner TabWebViewClient and TabChromeClient copy url, progress, title, icon and
 * errors into pageInfo and report each change to the Controller, and the Reader inner class shares
 * the tab's read state.
 */
package com.cy.browser.core.controller;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.entity.PageInfo;
import com.cy.browser.event.SendMessageEvent;
import com.cy.browser.fragment.HomeFragment;
import com.cy.browser.search.PreferenceStore;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.PreferenceHelper;
import com.cy.browser.view.BrowserWebView;
import com.tormetra.publiccode.bean.chapter.ChapterEntity;
import com.tormetra.publiccode.noveltranscode.FictionBean;
import com.tormetra.publiccode.noveltranscode.ReaderState;
import com.tormetra.publiccode.permission.AppConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * One page of the browser: its web view (in a flipper the web fragment shows while the tab is
 * current), its home page (a HomeFragment tagged "home" + hashCode), its page state and its reader
 * mode.
 */
public class Tab {
    /**
     * Number of open tabs.
     */
    public static int tabCount;
    /**
     * The reader uses this same view too: getReaderWebView returns it, and chapters are loaded
     * into it.
     */
    public BrowserWebView webView;
    /**
     * Cleared on every page start by TabWebViewClient.onPageStarted; nothing in this class sets it
     * to true.
     */
    public boolean isNavigating;
    private final Controller controller;
    private final FragmentManager fragmentManager;
    private final ViewFlipper flipper;
    private final PageInfo pageInfo;
    /**
     * An inner instance, so reset and openChapter write this tab's readUrl and fictionBean
     * directly.
     */
    private final Reader reader = new Reader();
    /**
     * Replaced only when showHome, hideHome or setHomeFragment get a non-null fragment; a null
     * argument keeps the one created in the constructor.
     */
    private HomeFragment homeFragment;
    /**
     * Only setChromeVisible changes it to false; onFullScreenExit sets it back, and isFullScreen
     * reports the inverse.
     */
    private boolean chromeVisible = true;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Set together with captureIntent by onShowFileChooser and read by onCameraPermissionResult,
     * which relaunches the chooser only while both are non-null.
     */
    private ValueCallback<Uri[]> uploadMessages;
    private Intent captureIntent;
    private String cameraFilePath;
    /**
     * The empty string means no chapter is open: isReadMode compares against it, and Reader.reset
     * restores it.
     */
    private String readUrl = "";
    private FictionBean fictionBean;

    /**
     * A null url leaves the tab on its home page. switchToNewTab is true for tabs opened to be
     * shown, false for links opened from a page's menu.
     */
    Tab(Controller controller, String url, boolean switchToNewTab) {
        this.controller = controller;
        Activity activity = controller.getActivity();
        // Matched by the decrement in destroy, so the count only stays right if every closed tab
        // is destroyed exactly once.
        tabCount++;
        pageInfo = new PageInfo(activity, false, url, null);
        // Every tab starts on its home page; loadUrl below clears the flag through onWebPageShown
        // when a real url is given.
        pageInfo.isHomePage = true;
        webView = controller.getWebViewSupplier().createWebView();
        webView.getSettings().setTextZoom(PreferenceHelper.getFontSize(activity));
        webView.setWebViewClient(new TabWebViewClient());
        webView.setWebChromeClient(new TabChromeClient());
        webView.setDownloadListener(controller::onDownloadStart);
        webView.setFindListener((active, count, done) -> {
            // Results that arrive after the find bar closed are dropped.
            if (BrowserApplication.findBarOpen) {
                // active is zero-based, so the second of seven matches shows "2/7"; with no match
                // the label is empty and the first argument is false.
                controller.showFindResult(count > 0, count > 0 ? (active + 1) + "/" + count : "");
            }
        });
        flipper = new ViewFlipper(activity);
        flipper.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        homeFragment = HomeFragment.newInstance(controller, this);
        // The tag makes each tab's fragment unique in the shared FragmentManager. The fragment
        // starts hidden until the tab is shown. commitAllowingStateLoss lets this run after the
        // activity saved its state, where commit would throw.
        fragmentManager.beginTransaction().add(R.id.tab_home_container, homeFragment, "home" + hashCode())
                .hide(homeFragment).commitAllowingStateLoss();
        // The saved blank-tab page stands for the home page.
        if (url != null && !url.startsWith("file:///android_asset/home/")) {
            // This must come after fragmentManager and homeFragment are set, because
            // onWebPageShown may call hideHome on them.
            loadUrl(url);
        }
    }

    public BrowserWebView getWebView() {
        return webView;
    }

    public BrowserWebView getReaderWebView() {
        return webView;
    }

    public ViewFlipper getFlipper() {
        return flipper;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public PageInfo getPageState() {
        return pageInfo;
    }

    public PageInfo getTabState() {
        return pageInfo;
    }

    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        // The home page is hidden before the load starts. pageInfo.url holds the requested url
        // until onPageStarted overwrites it with the url actually loading.
        onWebPageShown();
        pageInfo.url = url;
        webView.loadUrl(url, headers);
    }

    public void navigateTo(String url) {
        loadUrl(url);
    }

    /**
     * Searches the text with the default search engine.
     */
    public void search(String text) {
        // Uri.encode escapes the text before it is appended, so "a b" is added as "a%20b" after
        // the engine's url prefix.
        loadUrl(PreferenceStore.getInstance().getDefaultSearchUrl(controller.getActivity()) + Uri.encode(text));
    }

    public void reload() {
        // On the home page the web view is hidden, so a reload there is skipped and the page
        // behind it is not fetched again.
        if (!isHomePage()) {
            webView.reload();
        }
    }

    public void refresh() {
        reload();
    }

    /**
     * Reloads the page: after an error page, or when the tab is shown again after it was marked
     * stale.
     */
    public void release() {
        reload();
    }

    public void reloadAdblock() {
        reload();
    }

    /**
     * Back goes through the page history, and from the first page back to the home page.
     */
    public void goBack() {
        if (isHomePage()) {
            return;
        }
        // From the first history entry, back goes to the home page instead, with the web view
        // still holding that page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            backToHome();
        }
    }

    /**
     * From the home page forward returns to the page it left.
     */
    public void goForward() {
        // The web view still holds the page left by showHomePage, so forward reveals it again
        // without reloading; only without a home page does forward walk the web history.
        if (isHomePage() && webView.getUrl() != null) {
            onWebPageShown();
        } else if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void backToHome() {
        showHomePage();
    }

    public void showHomePage() {
        // Loading stops but the page stays in the web view, which is what lets goForward return to
        // it.
        webView.stopLoading();
        onHomePageShown();
    }

    public boolean isHomePage() {
        return pageInfo.isHomePage;
    }

    public boolean isBlankPage() {
        // True either on the home page or when the web view has never loaded anything.
        return isHomePage() || webView.getUrl() == null;
    }

    public boolean isValid() {
        return webView != null;
    }

    public boolean isActive() {
        // The cast requires getBrowserUi to return a BrowserController; it compares identity with
        // that controller's current tab.
        return ((BrowserController) controller.getBrowserUi()).getCurrentTab() == this;
    }

    public String getUrl() {
        // Callers get "" rather than null, both on the home page and before any load.
        if (isHomePage() || webView.getUrl() == null) {
            return "";
        }
        return webView.getUrl();
    }

    public String getCurrentUrl() {
        return getUrl();
    }

    public String getOriginalUrl() {
        return webView.getOriginalUrl() != null ? webView.getOriginalUrl() : getUrl();
    }

    public String getTitle() {
        // Falls back to the url, so an untitled tab on its home page reports "".
        return pageInfo.title != null ? pageInfo.title : getUrl();
    }

    public int getProgress() {
        return pageInfo.progress;
    }

    /**
     * The web page takes the place of the home page.
     */
    public void onWebPageShown() {
        pageInfo.isHomePage = false;
        // The flag changes even for a background tab, so showHome later picks the right face when
        // that tab becomes current.
        if (isActive()) {
            hideHome(homeFragment);
            controller.showWebFragment();
        }
    }

    /**
     * The home page takes the place of the web page.
     */
    public void onHomePageShown() {
        pageInfo.isHomePage = true;
        if (isActive()) {
            showHome(homeFragment);
        }
    }

    public void refreshUi() {
        controller.onTabUpdated(this);
    }

    /**
     * Shows the tab's home page if the tab is on it, otherwise its web page.
     */
    void showHome(HomeFragment fragment) {
        if (fragment != null) {
            homeFragment = fragment;
        }
        // Home case: the fragment is shown and the web panel hidden. Web case: only the web
        // fragment is shown, and the home fragment keeps its current visibility.
        if (isHomePage()) {
            fragmentManager.beginTransaction().show(homeFragment).commitAllowingStateLoss();
            controller.hideWebFragmentPanel();
        } else {
            controller.showWebFragment();
        }
    }

    void hideHome(HomeFragment fragment) {
        if (fragment != null) {
            homeFragment = fragment;
        }
        fragmentManager.beginTransaction().hide(homeFragment).commitAllowingStateLoss();
    }

    void destroyHome(Fragment fragment) {
        // A null argument removes this tab's own home fragment.
        fragmentManager.beginTransaction().remove(fragment != null ? fragment : homeFragment).commitAllowingStateLoss();
    }

    public void setHomeFragment(Fragment fragment) {
        if (fragment != null) {
            homeFragment = (HomeFragment) fragment;
        }
    }

    /**
     * Frees the tab's web view once the tab is closed.
     */
    void destroy() {
        // The web view is taken out of its flipper before it is destroyed.
        flipper.removeAllViews();
        webView.destroy();
        tabCount--;
    }

    public void resume() {
        // Pages are not resumed while the home page covers them.
        if (!isHomePage()) {
            webView.onResume();
        }
    }

    public void setChromeVisible(boolean visible) {
        chromeVisible = visible;
    }

    /**
     * True while the bars are hidden for this tab.
     */
    public boolean isFullScreen() {
        return !chromeVisible;
    }

    public void onFullScreenExit() {
        chromeVisible = true;
    }

    public void setTextZoom(int zoom) {
        webView.getSettings().setTextZoom(zoom);
    }

    public void applyTextSize(int size, boolean apply) {
        // With apply false the size is ignored and the zoom stays as it is.
        if (apply) {
            setTextZoom(size);
        }
    }

    public void clearCache() {
        webView.clearCache(true);
    }

    public void refreshDownloadState() {
        controller.updateMenuBadge();
    }

    public void handleError(int code, String message) {
        // The flag makes onPageFinished report failure, and it stays set until the next
        // onPageStarted clears it. The message argument is not passed on; the error view gets the
        // requested url and the code.
        pageInfo.isError = true;
        controller.getBrowserUi().showErrorView(pageInfo.url, code);
    }

    public void reloadBookmarks() {
        // getView is null until the fragment has built its view, so a tab whose home page was
        // never laid out skips the header refresh.
        if (homeFragment.getView() != null) {
            homeFragment.invalidateHeader();
            homeFragment.updateHeader(0);
        }
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public ValueCallback<Uri[]> getUploadMessages() {
        return uploadMessages;
    }

    public Intent getCaptureIntent() {
        return captureIntent;
    }

    public String getCameraFilePath() {
        return cameraFilePath;
    }

    /**
     * The camera permission came back: the file chooser the page asked for is opened again.
     */
    public void onCameraPermissionResult() {
        if (captureIntent != null && uploadMessages != null) {
            // Uses the same request code as onShowFileChooser.
            controller.getActivity().startActivityForResult(captureIntent, 111);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as on a cancelled request, is ignored; only the first
        // permission's result is checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onCameraPermissionResult();
        }
    }

    public Reader getReaderView() {
        return reader;
    }

    public Reader getNovelHelper() {
        return reader;
    }

    public boolean isReadMode() {
        // Needs both the global ReaderState flag and a chapter opened in this tab.
        return ReaderState.isReading && !readUrl.equals("");
    }

    public String getReadUrl() {
        return readUrl;
    }

    public FictionBean getFictionBean() {
        return fictionBean;
    }

    public void resetReader() {
        reader.reset();
    }

    /**
     * The reader shows one chapter at a time; the next one is further down its page.
     */
    public void loadNextChapter() {
        // pageDown(false) scrolls by one screen rather than jumping to the bottom.
        webView.pageDown(false);
    }

    /**
     * The novel reader of the tab: chapters open in the tab's web view.
     */
    public class Reader {
        public void reset() {
            readUrl = "";
            fictionBean = null;
        }

        public void openChapter(ChapterEntity chapter) {
            // readUrl is set before the load, so isReadMode is already true while the chapter is
            // loading; each chapter starts with a fresh FictionBean.
            readUrl = chapter.getLink();
            fictionBean = new FictionBean();
            loadUrl(readUrl);
        }

        public void refresh() {
            reload();
        }

        public void refreshLayout() {
            webView.requestLayout();
        }
    }

    private class TabWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String scheme = request.getUrl().getScheme();
            // Pages of other schemes (apps, market, tel...) go to the app that handles them.
            if (scheme != null && !scheme.startsWith("http") && !scheme.equals("file") && !scheme.equals("about")) {
                try {
                    controller.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true even when no app could open the url, so the web view never tries to
                // load such a scheme.
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Redirects arrive here, so pageInfo.url follows the url actually loading rather than
            // the one requested.
            pageInfo.url = url;
            pageInfo.isLoading = true;
            pageInfo.isError = false;
            isNavigating = false;
            ((BrowserController) controller.getBrowserUi()).bottomBar.hasVideo = false;
            // No-image mode (menu): "2" never loads images, "1" only on WiFi, "-1" always.
            String images = AppConfig.getImageShowType(view.getContext());
            // && binds tighter than ||, so images are blocked for "2", or for "1" when the
            // connectivity check does not return TRUE; a null answer counts as no connection.
            view.getSettings().setBlockNetworkImage("2".equals(images) || "1".equals(images) && !Boolean.TRUE.equals(BrowserUtils.isNetworkConnected(view.getContext())));
            controller.hideErrorPage();
            controller.setLoading(true);
            controller.onPageStarted(Tab.this, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pageInfo.url = url;
            pageInfo.isLoading = false;
            // A null title keeps the one already stored, which onReceivedTitle may have set
            // earlier.
            if (view.getTitle() != null) {
                pageInfo.title = view.getTitle();
            }
            controller.setLoading(false);
            controller.onTabUpdated(Tab.this);
            // Reports success unless onReceivedError marked this page as failed after its start.
            controller.onPageFinished(Tab.this, !pageInfo.isError);
        }

        /** A video resource (.mp4 or .m3u8) of the page goes to the own player. */
        @Override
        public void onLoadResource(WebView view, String url) {
            String path = Uri.parse(url).getPath();
            if (path != null && (path.endsWith(".mp4") || path.endsWith(".m3u8"))) {
                ((BrowserController) controller.getBrowserUi()).bottomBar.hasVideo = true;
                Bundle bundle = new Bundle();
                bundle.putString("videoUrl", url);
                EventBus.getDefault().post(new SendMessageEvent("onCkeckVideoUrlReplay", bundle));
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame errors show the error page; failures of images, scripts and other
            // resources are ignored.
            if (request.isForMainFrame()) {
                handleError(error.getErrorCode(), String.valueOf(error.getDescription()));
            }
        }
    }

    private class TabChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pageInfo.progress = newProgress;
            // Both controller overloads get the progress; the first also gets the current title,
            // or the url when there is none.
            controller.onProgressChanged(Tab.this, getTitle(), newProgress);
            controller.onProgressChanged(Tab.this, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            pageInfo.title = title;
            controller.onTabUpdated(Tab.this);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            pageInfo.favicon = icon;
            controller.onReceivedIcon(Tab.this, view, icon);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            controller.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            controller.hideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            // A new chooser request replaces any earlier callback and intent, and the camera path
            // is cleared.
            uploadMessages = filePathCallback;
            captureIntent = params.createIntent();
            cameraFilePath = null;
            try {
                controller.getActivity().startActivityForResult(captureIntent, 111);
            } catch (Exception e) {
                // If the chooser cannot start, the callback is dropped so a later permission
                // result does not relaunch it, and false is returned.
                uploadMessages = null;
                return false;
            }
            return true;
        }
    }
}
