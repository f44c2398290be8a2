/*
 * Start-screen tests. go opens the address bar with the search view, types the text, presses go
 * and returns the web view then shown, settling the looper after each click. start prints the
 * visible texts, saves screenshots and, when the url system property is non-empty, also loads it.
 * The other tests check that destroying the browser removes its listener from MoneyManager, and
 * that a URL loads while other text becomes a search in the same tab.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.cy.browser.host.Host;
import com.cy.browser.money.util.MoneyManager;
import com.cy.browser.search.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * J1 and J2, and the README's start: `mvn test -Dtest=StartTest#start [-Durl=TEXT]` prints the texts on
 * the screen, writes target/screen.png and, given a URL or other text, types it into the address bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private static WebView go(BrowserActivity browser, String text) {
        browser.findViewById(R.id.search).performClick();
        Host.settle();
        EditText address = browser.findViewById(R.id.url);
        // The click on search must reveal the address field, so a failure shows up here rather
        // than at the load.
        assertTrue(address.isShown());
        address.setText(text);
        browser.findViewById(R.id.go).performClick();
        Host.settle();
        return Host.shownWebView(browser.getWindow().getDecorView());
    }

    @Test
    public void start() throws Exception {
        BrowserActivity browser = Host.start();
        List<String> texts = new ArrayList<>();
        Host.texts(browser.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + texts);
        Host.screenshot(browser, new File("target/screen.png"));
        assertTrue(browser.findViewById(R.id.search).isShown());
        assertNotNull(browser.getSupportFragmentManager().getFragments());
        String url = System.getProperty("url");
        // An unset or empty url property skips the load, so a plain run only captures the start
        // screen.
        if (url != null && !url.isEmpty()) {
            WebView page = go(browser, url);
            System.out.println("Loaded: " + (page == null ? null : shadowOf(page).getLastLoadedUrl()));
            Host.screenshot(browser, new File("target/screen-url.png"));
        }
    }

    @Test
    public void aClosedBrowserLeavesNoListenerOnTheAccountMessages() {
        Host.start();
        // The list is read by reflection and kept as a live reference, so its size after destroy
        // reflects removals.
        List<?> listeners = ReflectionHelpers.getField(MoneyManager.getInstance(), "refreshListeners");
        int open = listeners.size();
        Host.browser.pause().stop().destroy();
        // Exactly one listener, the one this browser added, must be gone after destroy.
        assertEquals(open - 1, listeners.size());
    }

    @Test
    public void typedUrlLoadsInCurrentTabAndOtherTextIsSearched() {
        BrowserActivity browser = Host.start();
        WebView page = go(browser, "example.org");
        assertEquals("http://example.org", shadowOf(page).getLastLoadedUrl());
        WebView search = go(browser, "cats & dogs #2");
        // The search must reuse the same web view rather than open a tab.
        assertTrue(search == page);
        String engine = PreferenceStore.getInstance().getDefaultSearchUrl(browser);
        // Space, & and # are encoded as %20, %26 and %23 and appended to the engine's URL; a + for
        // spaces or a raw # would fail this check.
        assertEquals(engine + "cats%20%26%20dogs%20%232", shadowOf(search).getLastLoadedUrl());
    }
}
