/*
 * Extends the app's player for a full-screen play screen. It can hide the replay controls at the
 * end, set a fixed full-screen orientation, and close the hosting activity instead of returning to
 * normal size. isFullScreenActivity is set by the host and read when the player leaves full
 * screen.
 */
package com.cy.browser.webViewVideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;

/**
 * Player of the full-screen play screen. Leaving full screen there closes the screen, since it
 * has no normal-size place to return to.
 */
public class MyFullScreenJzvdStd extends MyJzvdStd {
    /**
     * True while the player runs in the full-screen play screen.
     */
    public boolean isFullScreenActivity;
    private String videoOriginalUrl;
    private boolean showRepeatIv = true;

    public MyFullScreenJzvdStd(Context context) {
        super(context);
    }

    public MyFullScreenJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The address the video came from (the page's video URL, not the local file played).
     */
    public void setVideoOriginalUrl(String url) {
        videoOriginalUrl = url;
    }

    /**
     * Whether the replay control shows when the video ends.
     */
    public void setShowRepeatIv(boolean show) {
        showRepeatIv = show;
    }

    /**
     * The screen orientation used in full screen (an ActivityInfo orientation, e.g. 1 portrait).
     */
    public void setFullScreenOrientiton(int orientation) {
        // Writes a static field of the Jzvd library, so it applies to every player that enters
        // full screen afterwards, not only to this one.
        Jzvd.FULLSCREEN_ORIENTATION = orientation;
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (!showRepeatIv) {
            // Runs after the library has shown its end-of-video controls, then hides them again.
            replayTextView.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void gotoNormalScreen() {
        if (isFullScreenActivity) {
            // Finishes the activity found from the player's context and skips the library's switch
            // back to normal size.
            JZUtils.scanForActivity(getContext()).finish();
            return;
        }
        super.gotoNormalScreen();
    }

    /**
     * Gives the back press to the player; true when it used it.
     */
    public boolean handleBackPress() {
        // A static call, so it acts on whichever player the library holds as current.
        return Jzvd.backPress();
    }
}
