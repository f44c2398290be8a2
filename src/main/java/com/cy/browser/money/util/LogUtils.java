/*
 * Thin wrappers over android.util.Log: log writes at info level and logDebug at debug level.
 */
package com.cy.browser.money.util;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
