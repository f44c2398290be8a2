/*
 * Drives BrowserActivity's browser screen on top of BrowserController: it turns tab, menu, key and
 * find-bar events into calls on the inherited bars, the tab manager and the presenter. It also
 * hosts the app's own video player. The player must be built by initialize and then placed by
 * attach, because setSuspended and playVideo work on the container those two create. Back presses
 * go through handleKey in a fixed order, and the tabs dialog maps list positions straight to
 * TabManager indexes.
 */
package com.cy.browser.core.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cy.browser.BrowserActivity;
import com.cy.browser.FullScreenUtils;
import com.cy.browser.R;
import com.cy.browser.event.PlayEntry;
import com.cy.browser.utils.BrowserStrings;
import com.cy.browser.webViewVideo.DownloadVideoUtil;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.tormetra.publiccode.interfaces.WebFindListener;

import cn.jzvd.Jzvd;

/**
 * The browser screen of BrowserActivity: BrowserController's views with the tab list, the
 * keys, the find-in-page bar's callbacks and the app's own video player over a page.
 */
public class TabPageController extends BrowserController implements WebFindListener {
    /**
     * The own player and the frame that holds it over the page.
     */
    public View videoView;
    /**
     * Starts GONE and becomes visible only in playVideo; a tap on it switches between the
     * full-width and the floating layout.
     */
    public View videoContainer;
    private MyJzvdStd player;
    /**
     * The current layout of the player frame, flipped by each tap in onClick.
     */
    private boolean suspended;
    /**
     * The last dialog built by showTabs, kept so hideMenu can dismiss it; it is null until
     * showTabs first runs.
     */
    private AlertDialog tabsDialog;
    /**
     * Time of the back press that showed the quit toast. It starts at 0, so the first such press
     * always only shows the toast.
     */
    private long lastBackTime;

    public TabPageController(Activity activity, BrowserHost presenter) {
        super(activity, presenter);
    }

    /**
     * Builds the own player, hidden until a video is played in it. Its bottom bar offers a
     * screenshot of the video and its download.
     */
    public void initialize(BrowserActivity activity) {
        player = new MyJzvdStd(activity);
        // The size the controller worked out for videos (16:9 at nearly the screen width).
        player.widthRatio = BrowserStrings.videoWidth;
        player.heightRatio = BrowserStrings.videoHeight;
        addPlayerAction("截图", v -> DownloadVideoUtil.showScreenCaptureDialog(activity, (RelativeLayout) player.topContainer, 0, player));
        // The source url is read when the action is pressed, so it downloads whatever is playing
        // then, under the current tab's title.
        addPlayerAction("下载", v -> DownloadVideoUtil.showDownloadDialog(activity,
                player.jzDataSource.getCurrentUrl().toString(), getCurrentTab().getTitle(), 1, Jzvd.FULLSCREEN_ORIENTATION));
        videoView = player;
        FrameLayout container = new FrameLayout(activity);
        // WRAP_CONTENT height keeps the frame as tall as the player, which sizes itself from the
        // ratios set above.
        container.addView(player, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.GONE);
        // Taps on the frame come to this class's onClick.
        container.setOnClickListener(this);
        videoContainer = container;
    }

    private void addPlayerAction(String text, View.OnClickListener listener) {
        TextView action = new TextView(activity);
        action.setText(text);
        action.setTextColor(Color.WHITE);
        action.setPadding(16, 0, 16, 0);
        action.setOnClickListener(listener);
        player.bottomContainer.addView(action);
    }

    /**
     * Puts the own player's frame over the page.
     */
    public void attach(BrowserActivity activity) {
        // Until this runs, videoContainer has no layout params, so setSuspended must not be called
        // before attach.
        extraContainer.addView(videoContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A suspended player floats in a small window at the bottom right; otherwise it spans the
     * top of the page.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();
        // On a 1080 px wide screen the floating window is 540 px wide; the height stays
        // WRAP_CONTENT as set in attach.
        params.width = suspended ? activity.getResources().getDisplayMetrics().widthPixels / 2 : FrameLayout.LayoutParams.MATCH_PARENT;
        params.gravity = suspended ? android.view.Gravity.BOTTOM | android.view.Gravity.END : android.view.Gravity.TOP;
        videoContainer.setLayoutParams(params);
    }

    public MyJzvdStd getPlayer() {
        return player;
    }

    public TabManager getTabManager() {
        return tabManager;
    }

    /**
     * Refreshes the bars for the tab at index, or for the current tab when index is -1.
     */
    public void showTab(int index, boolean animate, boolean refresh) {
        // With index -1 the current tab is used; otherwise the index follows TabManager order.
        // Without refresh, only showTab runs.
        Tab tab = index == -1 ? getCurrentTab() : tabManager.getTab(index);
        showTab(tab);
        if (refresh) {
            refreshBars(tab);
        }
    }

    /**
     * The title bar went into its address input state.
     */
    public void showInputUrl(int mode) {
        hideMoreMenu();
        showTitleBar();
    }

    /**
     * The title bar went into its address input state from the home page's search box.
     */
    public void showHomeInput() {
        // The home search box takes the same path with mode 0.
        showInputUrl(0);
    }

    @Override
    public void onClick(View v) {
        // Only the player frame is handled; other views using this listener do nothing here.
        if (v == videoContainer) {
            setSuspended(!suspended);
        }
    }

    @Override
    public void onFindAction(int mode) {
        handleFindAction(mode);
    }

    @Override
    public void onFindText(String text) {
        findAll(text);
    }

    @Override
    public void onFindInput(EditText input) {
        setSearchInput(input);
    }

    @Override
    public void setLoading(boolean loading) {
        // Goes through showProgress, so the override below also applies when loading starts.
        if (loading) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void showProgress() {
        showProgressBars();
    }

    @Override
    public void onTabCreated(Tab tab) {
        updateTabCount();
    }

    @Override
    public void hideMenu() {
        hideMoreMenu();
        if (tabsDialog != null) {
            tabsDialog.dismiss();
        }
    }

    @Override
    public void clearSearch() {
        titleBar.clearFocusAll();
        titleBar.updateTitleState();
    }

    @Override
    public void setFullscreen(boolean on) {
        if (on) {
            FullScreenUtils.enterFullScreen(activity);
        } else {
            FullScreenUtils.exitFullScreen(activity);
        }
    }

    @Override
    public void showFullscreen() {
        // Only hides the system bars while FullScreenUtils reports full screen; otherwise the call
        // has no effect.
        if (FullScreenUtils.isFullScreen()) {
            FullScreenUtils.hideSystemBars(activity);
        }
    }

    @Override
    public void showDownloadPrompt(View view, String str, String str2, int i) {
        Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNavigation() {
        showBars();
    }

    @Override
    public MyJzvdStd getVideoPlayer() {
        return player;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the title bar.
        titleBar.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Back leaves a full-screen video, closes the menu, goes back in the page, and on the home
     * page asks for a second press within two seconds before the activity closes.
     */
    @Override
    public boolean handleKey(int keyCode, KeyEvent keyEvent) {
        // Only back is handled; returning false for any other key leaves it to the caller.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The first step that applies consumes the press: full-screen video, then the menu, then
        // page history, then the quit prompt.
        if (isCustomViewShown()) {
            hideVideoView();
            return true;
        }
        if (bottomMoreMenuBar.isShowing()) {
            hideMoreMenu();
            return true;
        }
        Tab tab = getCurrentTab();
        // A missing current tab is treated like the home page and falls through to the quit
        // prompt.
        if (tab != null && !tab.isHomePage()) {
            presenter.goBack();
            return true;
        }
        // With the toast shown at 10000 ms, a press at 11500 ms is within 2000 ms and returns
        // false; a press at 12500 ms shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            lastBackTime = System.currentTimeMillis();
            showQuitToast();
            return true;
        }
        return false;
    }

    @Override
    public void openUrl(String url) {
        getCurrentTab().loadUrl(url);
    }

    /**
     * Lists the open tabs: a tap switches to one; the buttons open a new tab or close the
     * current one.
     */
    @Override
    public void showTabs() {
        int count = tabManager.getTabCount();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            Tab tab = tabManager.getTab(i);
            // Titles are built in TabManager order, so the dialog's which index maps straight
            // back: the third row selects getTab(2).
            titles[i] = tab.isHomePage() ? activity.getString(R.string.core_home_page) : tab.getTitle();
        }
        tabsDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.core_tabs)
                .setItems(titles, (dialog, which) -> presenter.selectTab(tabManager.getTab(which)))
                .setPositiveButton(R.string.core_new_tab, (dialog, which) -> presenter.newTab(false, true, false))
                .setNegativeButton(R.string.core_close_tab, (dialog, which) -> presenter.closeCurrentTab())
                .show();
    }

    @Override
    public void updateTabState(Tab tab, boolean active) {
        // Same refresh as showTab with refresh true, for the given tab; active is not consulted.
        showTab(tab);
        refreshBars(tab);
    }

    @Override
    public void onTabRemoved(Tab tab) {
        // The tab is switched out while its web view still exists; destroy then frees the view and
        // lowers Tab.tabCount.
        onTabSwitchedOut(tab);
        tab.destroy();
    }

    @Override
    public void hideInputMethod() {
        titleBar.clearFocusAll();
        hideKeyboardFor(null);
    }

    @Override
    public void finishPage() {
        activity.finish();
    }

    @Override
    public void attachWebView(WebView webView) {
        // A view that already has a parent is left where it is, since adding it to a second parent
        // would throw IllegalStateException.
        if (webView.getParent() == null) {
            getCurrentTab().getFlipper().addView(webView);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Stores the current tab's position in TabManager order under "tab_index".
        outState.putInt("tab_index", tabManager.indexOfTab(getCurrentTab()));
    }

    @Override
    public void onTabsChanged() {
        updateTabCount();
    }

    @Override
    public void restoreState() {
        if (getCurrentTab() != null) {
            updateTab(getCurrentTab(), 0);
        }
    }

    /**
     * Plays the video at url in the own player and records it in the video history of the page.
     */
    @Override
    public void playVideo(String url) {
        // The page url, the video url and the title are recorded before playback; on the home page
        // getCurrentUrl gives "".
        videoRecordManager.add(getCurrentTab().getCurrentUrl(), url, getCurrentTab().getTitle());
        player.setUp(url, "");
        videoView.setVisibility(View.VISIBLE);
        // The container starts GONE from initialize, so it must be shown along with the player.
        videoContainer.setVisibility(View.VISIBLE);
        player.startVideo();
    }

    @Override
    public void openMenu() {
        openMoreMenu();
    }

    @Override
    public void hideAddressBar() {
        hideTitleBar();
    }

    @Override
    public void showAddressBar() {
        showTitleBar();
    }

    /**
     * The presenter must be an ActivityEventHandler, or the cast throws ClassCastException.
     */
    @Override
    public void showPlayEntry(PlayEntry playEntry) {
        ((ActivityEventHandler) presenter).handleDownloadVideo(playEntry);
    }
}
