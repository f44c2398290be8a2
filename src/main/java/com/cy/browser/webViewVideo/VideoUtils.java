/*
 * Reads the Jzvd library's static current player and reports whether it is in full screen. It
 * gives false when no player is current.
 */
package com.cy.browser.webViewVideo;

import android.content.Context;

import cn.jzvd.Jzvd;

public class VideoUtils {

    /** True while a player is in full screen; the screen orientation is the player's then. */
    public static boolean isPlayerFullscreen(Context context) {
        return Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen == Jzvd.SCREEN_FULLSCREEN;
    }
}
