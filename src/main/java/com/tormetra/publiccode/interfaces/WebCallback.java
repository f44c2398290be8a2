/*
 * Interface the browser controller implements so that pages, menus and bars can ask it to act
 * without depending on its class. Every method is a one-way command that returns nothing. Int
 * arguments such as state, type and code are passed through unchanged here, and their meanings are
 * fixed by the implementation. The two adblock methods take a Context from the caller, and
 * showKeyboard takes the field to focus.
 */
package com.tormetra.publiccode.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

/**
 * Browser actions the controller offers to the pages and menus: bars, menus, pages, downloads,
 * ad-block updates and the tab list's state.
 */
public interface WebCallback {
    void showHomeMenu();

    void hideTitleBar();

    void exitFullscreen();

    void search(String text);

    void refreshWeather();

    void setBottomBarState(int state);

    void closePopups();

    void openBookmarks();

    void handleError(int code, String message);

    void openDownloads();

    void updateMenuBadge();

    void downloadApk(String url);

    void clearCookies();

    void refreshCurrentTab();

    void showQrScanner();

    void showTabInfo();

    void showTip(int type);

    void showWebFragment();

    void updateActiveTabState(int state);

    void updateAdblockRules(Context context);

    void loadAdblockLibrary(Context context);

    void hideWebFragmentPanel();

    /**
     * Stores the open tabs' addresses, restored on the next start.
     */
    void saveTabsState();

    void setToolbarVisible(boolean visible);

    void setBarsVisible(boolean visible);

    void toggleNightMode();

    void showMessage(String message);

    void showFavorites();

    void showLoginTip();

    void showNewsPage();

    void showDownloadPage();

    void refreshHomeSites();

    void closeVideo();

    void attachToUi();

    void refreshSettings();

    void restoreState(Bundle bundle);

    void updateLayout();

    void showAddBookmark();

    void showKeyboard(EditText text);
}
