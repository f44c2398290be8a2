/*
 * Adds to the library's standard player a stored suspend-window mode and a way to continue
 * playback from the paused state.
 */
package com.cy.browser.webViewVideo;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The app's own player over a page's video.
 */
public class MyJzvdStd extends JzvdStd {
    /**
     * How the player behaves once the user leaves the page while it plays in the suspended
     * window; 3 keeps it playing.
     */
    private int leftSuspendAutoPlaying;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftSuspendAutoPlaying(int mode) {
        leftSuspendAutoPlaying = mode;
    }

    /**
     * Continues a paused video.
     */
    public void resumePlay() {
        // Does nothing unless the player is paused and has a media interface. Then it starts the
        // media first and switches the controls to the playing state second.
        if (state == STATE_PAUSE && mediaInterface != null) {
            mediaInterface.start();
            onStatePlaying();
        }
    }
}
