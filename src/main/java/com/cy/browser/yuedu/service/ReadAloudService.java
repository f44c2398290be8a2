/*
 * Started-only service whose sole state is the static isRunning flag: onCreate sets it and
 * onDestroy clears it, so other code can check whether the service currently exists.
 */
package com.cy.browser.yuedu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The read-aloud service of the reader; isRunning is true while it exists, and the volume keys
 * then stay with it instead of turning pages.
 */
public class ReadAloudService extends Service {
    public static boolean isRunning = false;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
