/*
 * Opens find-in-page from the more menu and checks the match count and the closing. The test swaps
 * the WebView shadow for FindingWebView. That shadow keeps the listener the app registers and
 * answers each findAllAsync at once with as many matches as the text has letters, so typing "abc"
 * gives three. open, also used by FullScreenTest, can load a URL through the address bar first. It
 * then opens the bottom menu and taps the given item ids in turn.
 */
package com.cy.browser.core.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.browser.BrowserActivity;
import com.cy.browser.R;
import com.cy.browser.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** J6: find in page from the more menu (BottomMoreMenuBar -> Controller -> BrowserController -> WebFindView). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FindInPageTest.FindingWebView.class)
public class FindInPageTest {

    /** A page that holds as many matches as the searched text has letters. */
    @Implements(WebView.class)
    public static class FindingWebView extends ShadowWebView {
        private WebView.FindListener listener;

        @Implementation
        protected void setFindListener(WebView.FindListener listener) {
            // The app has to register its listener before it searches, since findAllAsync calls it
            // without a check.
            this.listener = listener;
        }

        @Implementation
        protected void findAllAsync(String text) {
            // Reports active match 0 of text.length() matches, done, all at once. For "abc" the
            // app shows "1/3", the first match of three.
            listener.onFindResultReceived(0, text.length(), true);
        }
    }

    /** Types into the address bar, opens the menu and taps the given items in turn. */
    public static void open(BrowserActivity browser, String url, int... items) {
        // null skips the navigation, so the menu acts on the page already shown.
        if (url != null) {
            browser.findViewById(R.id.search).performClick();
            ((EditText) browser.findViewById(R.id.url)).setText(url);
            browser.findViewById(R.id.go).performClick();
            Host.settle();
        }
        browser.findViewById(R.id.bottom_menu).performClick();
        for (int item : items) {
            // settle before each tap lets the menu or submenu opened by the previous tap appear
            // before the next id is looked up.
            Host.settle();
            browser.findViewById(item).performClick();
        }
        Host.settle();
    }

    @Test
    public void menuToolFindsTextOnTheCurrentPageUntilClosed() {
        BrowserActivity browser = Host.start();
        open(browser, "example.org", R.id.menu_more);
        assertEquals("页内查找", ((TextView) browser.findViewById(R.id.menu_bookmark_label)).getText().toString());
        browser.findViewById(R.id.menu_tools).performClick();
        EditText input = browser.findViewById(com.tormetra.publiccode.R.id.find_input);
        assertTrue(input.isShown());
        // setText alone starts the search, and the count is already updated when the next lines
        // read it.
        input.setText("abc");
        TextView count = browser.findViewById(com.tormetra.publiccode.R.id.find_count);
        assertTrue(count.isShown());
        assertEquals("1/3", count.getText().toString());
        browser.findViewById(com.tormetra.publiccode.R.id.find_close).performClick();
        // A null lookup shows the find view was taken out of the hierarchy, not just hidden.
        assertNull(browser.findViewById(com.tormetra.publiccode.R.id.find_input));
        assertFalse(browser.findViewById(R.id.web_bottom_dialog).isShown());
    }
}
