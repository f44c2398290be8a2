/*
 * Keeps one app-wide flag that the screen sets on showing and hiding; the activity argument is not
 * used.
 */
package com.tormetra.publiccode.permission;

import android.app.Activity;

/**
 * Whether the browser screen is in the foreground.
 */
public class ForegroundHelper {
    public static boolean foreground;

    public static void onForeground(Activity activity, boolean foreground) {
        ForegroundHelper.foreground = foreground;
    }
}
