package com.cy.browser.core.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.cy.browser.event.PlayEntry;

/**
 * Mirrors Activity callbacks so the controller can handle lifecycle, input and result events in
 * the activity's place.
 */
public interface ActivityEventHandler {
    /**
     * Return value follows Activity.onKeyDown: true means the key was consumed.
     */
    boolean onKeyDown(int i, KeyEvent keyEvent);

    void onActivityResult(int i, int i2, Intent intent);

    void onCreate();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    /**
     * Arguments match Activity.onRequestPermissionsResult, with the permissions and grant results
     * arrays in step.
     */
    void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr);

    void onResume();

    void onSaveInstanceState(Bundle bundle);

    void onConfigurationChanged(Configuration configuration);

    void onUrlChanged(String str);

    void handleDownloadVideo(PlayEntry playEntry);

    void onBackPressed();

    void onPageEvent(int msgId, String url);

    void onRestart();

    void onStart();

    void onPostCreate();

    void onStop();

    void onUserLeaveHint();

    void onIntentReceived(Intent intent);

    void onResumeFragments();

    /**
     * True means the touch event was handled.
     */
    boolean dispatchTouchEvent(MotionEvent motionEvent);

    void onTrimMemory();
}
