/*
 * Declares the Activity callbacks a browser controller receives, mostly with the same parameters
 * as the Activity methods. It adds app events: storage permission outcomes for rules, downloads
 * and library, video play and download requests, page events and account changes.
 */
package com.cy.browser.core.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.cy.browser.event.PlayEntry;

public interface ActivityEventHandler {
    boolean onKeyDown(int keyCode, KeyEvent keyEvent);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onCreate();

    void onDestroy();

    void initTabs(Intent intent);

    void onPause();

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onResume();

    void onSaveInstanceState(Bundle bundle);

    void onConfigurationChanged(Configuration configuration);

    void playVideo(String url);

    void handleDownloadVideo(PlayEntry playEntry);

    void onRulesStorageGranted();

    void onPageEvent(int msgId, String url);

    void reloadData();

    void onImageNotice();

    void onDownloadsStorageGranted();

    void onRulesStorageDenied();

    /**
     * Takes no focus flag, unlike Activity.onWindowFocusChanged(boolean).
     */
    void onWindowFocusChanged();

    void onNewIntent(Intent intent);

    void onLibraryStorageGranted();

    boolean dispatchTouchEvent(MotionEvent motionEvent);

    void onAccountChanged();
}
