/*
 * Switches an activity's window in and out of full screen. One static flag serves the whole
 * process: enterFullScreen sets it and exitFullScreen clears it. The flag records only the last
 * call, not the state of any particular window. The brightness helper removes a per-window
 * brightness override.
 */
package com.cy.browser;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-screen mode of the browser window: the status bar and navigation are hidden while it is on.
 */
public class FullScreenUtils {
    private static boolean fullScreen = false;

    public static boolean isFullScreen() {
        return fullScreen;
    }

    /** Immersive full screen needs KitKat or later. */
    public static boolean isFullScreenSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void enterFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemBars(activity);
        fullScreen = true;
    }

    public static void exitFullScreen(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SYSTEM_UI_FLAG_VISIBLE clears all the flags that hideSystemBars set in one call, so the
        // bars and the normal layout return together.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        fullScreen = false;
    }

    /** Hides the status and navigation bars until the user swipes them back. */
    public static void hideSystemBars(Activity activity) {
        // The layout flags lay the content out as if the bars were already gone, so it does not
        // jump when they hide or reappear.
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        if (isFullScreenSupported()) {
            // With sticky immersion a swipe shows the bars only briefly; below KitKat the flag is
            // left out, and the hidden navigation comes back on the first touch.
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /** Gives the screen brightness back to the system after a player brightness gesture. */
    public static void resetBrightnessGesture(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE makes the window follow the system brightness again; the change
        // takes effect only once the attributes are set back on the window.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(params);
    }
}
