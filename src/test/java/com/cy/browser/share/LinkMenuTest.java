package com.cy.browser.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.cy.browser.BrowserActivity;
import com.cy.browser.R;
import com.cy.browser.core.controller.Controller;
import com.cy.browser.core.controller.FindInPageTest;
import com.cy.browser.core.controller.TabManager;
import com.cy.browser.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** J8: the menu of a pressed link (BrowserWebView's action menu, WebViewFactory's actions). */
@RunWith(RobolectricTestRunner.class)
public class LinkMenuTest {

    /** Long-presses the page, picks the menu item at index, and the page reports the pressed text. */
    private static String choose(WebView page, int index, String text) {
        // The callback passed here does nothing; the menu comes from the web view's own action
        // mode, so its items are read and clicked directly.
        Menu menu = page.startActionMode(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        }, ActionMode.TYPE_FLOATING).getMenu();
        String items = "";
        for (int i = 0; i < menu.size(); i++) {
            // Each title is followed by a space, so the expected string ends with one.
            items += menu.getItem(i).getTitle() + " ";
        }
        menu.performIdentifierAction(menu.getItem(index).getItemId(), 0);
        // Each item reads the pressed text through a JavaScript evaluation; the test answers with
        // a JSON string literal, e.g. "some text" wrapped in double quotes.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + text + "\"");
        Host.settle();
        return items;
    }

    private static WebView shown(BrowserActivity browser) {
        return Host.shownWebView(browser.getWindow().getDecorView());
    }

    @Test
    public void copyShareOpenAndOpenInBackground() {
        BrowserActivity browser = Host.start();
        FindInPageTest.open(browser, "example.org");
        WebView page = shown(browser);
        TabManager tabs = ((Controller) ReflectionHelpers.getField(browser, "mainController")).getTabManager();

        assertEquals("复制 分享 打开网址 后台打开 ", choose(page, 0, "some text"));
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("some text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying opens no tab.
        assertEquals(1, tabs.getTabCount());

        choose(page, 1, "example.org/s");
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text extra is the pressed text as given.
        assertEquals("example.org/s", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        choose(page, 3, "example.org/back");
        assertEquals(2, tabs.getTabCount());
        assertSame(page, shown(browser));
        assertEquals("http://example.org/back", shadowOf(tabs.getTab(1).getWebView()).getLastLoadedUrl());

        choose(page, 2, "https://example.org/front");
        assertEquals(3, tabs.getTabCount());
        // A foreground open shows the new tab at once with its https address unchanged, and the
        // count label reads 3.
        assertEquals("https://example.org/front", shadowOf(shown(browser)).getLastLoadedUrl());
        assertEquals("3", ((TextView) browser.findViewById(R.id.bottom_tab_count)).getText().toString());
    }
}
