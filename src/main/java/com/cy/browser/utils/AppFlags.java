/*
 * Holds a global static lock flag and names the media engine class used for playback.
 */
package com.cy.browser.utils;

import cn.jzvd.JZMediaSystem;

/**
 * Player-wide flags.
 */
public class AppFlags {
    /** Set while the player screen is locked; the video back button does nothing then. */
    public static boolean isLocked = false;

    /** Media engine the player is set up with. */
    public static Class getPlayerEngine() {
        // Always the same class; no configuration is read.
        return JZMediaSystem.class;
    }
}
