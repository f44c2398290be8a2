/*
 * Checks two kinds of full screen: the menu toggle, and a page's HTML5 video shown as a custom
 * view. windowFullScreen reads FLAG_FULLSCREEN from the window attributes, which both paths set
 * and clear. The video test takes the shown WebView's chrome client and calls onShowCustomView
 * with a counter as the hide callback. The counter then records each time the app tells the page
 * its custom view has ended.
 */
package com.cy.browser.core.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

import com.cy.browser.BrowserActivity;
import com.cy.browser.FullScreenUtils;
import com.cy.browser.R;
import com.cy.browser.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** J7: full-screen mode from the more menu, and a page's full-screen HTML5 video (custom view). */
@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {

    private static boolean windowFullScreen(BrowserActivity browser) {
        return (browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void menuItemTurnsFullScreenOnAndOff() {
        BrowserActivity browser = Host.start();
        // open loads the page and taps the full-screen item. The call with null taps it again
        // without navigating, which turns the mode off.
        FindInPageTest.open(browser, "example.org", R.id.menu_fullscreen);
        assertTrue(FullScreenUtils.isFullScreen());
        assertTrue(windowFullScreen(browser));
        // find_bar_layout shows only while full screen is on, as the check after the second toggle
        // confirms.
        assertTrue(browser.findViewById(R.id.find_bar_layout).isShown());
        FindInPageTest.open(browser, null, R.id.menu_fullscreen);
        assertFalse(FullScreenUtils.isFullScreen());
        assertFalse(windowFullScreen(browser));
        assertFalse(browser.findViewById(R.id.find_bar_layout).isShown());
    }

    @Test
    public void pageVideoGoesFullScreenLandscapeUntilBackOrThePageEndsIt() {
        BrowserActivity browser = Host.start();
        FindInPageTest.open(browser, "example.org");
        WebChromeClient page = shadowOf(Host.shownWebView(browser.getWindow().getDecorView())).getWebChromeClient();
        AtomicInteger hidden = new AtomicInteger();
        View video = new View(browser);
        page.onShowCustomView(video, hidden::incrementAndGet);
        assertTrue(video.isShown());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, browser.getRequestedOrientation());
        assertTrue(windowFullScreen(browser));
        // a second request while the video is shown is refused, and the shown video stays
        page.onShowCustomView(new View(browser), hidden::incrementAndGet);
        // The refused request's callback is called at once, so the count is 1 while the first
        // video is still shown.
        assertEquals(1, hidden.get());
        assertTrue(video.isShown());
        // Back ends the custom view: the callback runs again, the view is detached, the
        // orientation returns to USER and the flag is cleared.
        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, hidden.get());
        assertNull(video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, browser.getRequestedOrientation());
        assertFalse(windowFullScreen(browser));
        // After an exit the video can be shown again, and onHideCustomView from the page ends it
        // the same way, raising the count to 3.
        page.onShowCustomView(video, hidden::incrementAndGet);
        assertTrue(video.isShown());
        page.onHideCustomView();
        assertEquals(3, hidden.get());
        assertNull(video.getParent());
    }
}
