package com.cy.browser.core.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.browser.BrowserActivity;
import com.cy.browser.R;
import com.cy.browser.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J3: new, switch and close tabs through the tabs button; the tab URLs come back on the next start;
 * closing the last tab leaves a new home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private static AlertDialog tabs(BrowserActivity browser) {
        // Each call clicks the button again and takes the newest AlertDialog, so a dialog is never
        // reused after one of its buttons closed it.
        browser.findViewById(R.id.bottom_tabs).performClick();
        Host.settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String count(BrowserActivity browser) {
        return ((TextView) browser.findViewById(R.id.bottom_tab_count)).getText().toString();
    }

    private static WebView shown(BrowserActivity browser) {
        // The shown web view is found by walking the whole window, so the result follows tab
        // switches.
        return Host.shownWebView(browser.getWindow().getDecorView());
    }

    private static WebView go(BrowserActivity browser, String url) {
        browser.findViewById(R.id.search).performClick();
        Host.settle();
        ((EditText) browser.findViewById(R.id.url)).setText(url);
        browser.findViewById(R.id.go).performClick();
        Host.settle();
        return shown(browser);
    }

    @Test
    public void newSwitchCloseAndRestore() {
        BrowserActivity browser = Host.start();
        assertEquals("1", count(browser));
        WebView first = go(browser, "example.org");
        tabs(browser).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("2", count(browser));
        WebView second = go(browser, "example.com");
        // A new tab must bring its own web view, not reuse the first tab's.
        assertNotSame(first, second);
        // Item 0 is the first tab; switching must show its original web view again.
        shadowOf(tabs(browser)).clickOnItem(0);
        Host.settle();
        assertEquals(first, shown(browser));
        // The focus loss comes before the second start, and the restore checks after it depend on
        // that order.
        browser.onWindowFocusChanged(false);

        BrowserActivity next = Host.start();
        assertEquals("2", count(next));
        assertEquals("http://example.org", shadowOf(shown(next)).getLastLoadedUrl());
        tabs(next).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertEquals("1", count(next));
        // Closing the shown tab of two leaves count 1 and shows the other tab's page.
        assertEquals("http://example.com", shadowOf(shown(next)).getLastLoadedUrl());
        tabs(next).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertEquals("1", count(next));
        // Closing the only tab still shows count 1, but the replacement home tab has no web view
        // shown.
        assertNull(shown(next));
    }
}
