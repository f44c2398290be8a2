/*
 * Tests how BrowserActivity handles intents. The cold-start test clears BrowserStrings.isCanGo and
 * sends a view intent to a first BrowserActivity. It follows that activity to SplashActivity,
 * accepts there, and checks that the BrowserActivity the splash starts loads the link. The
 * running-browser test feeds onNewIntent a url extra, a data URI, and the godownload and
 * defaulturl extras, checking the loaded page or the started activity for each. shownUrl reads the
 * last URL loaded into the visible web view, or null when none is shown.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.cy.browser.host.Host;
import com.cy.browser.utils.BrowserStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** J10: intents to BrowserActivity, on a cold start (through the splash screen) and to the running browser (QR result: QrScanTest). */
@RunWith(RobolectricTestRunner.class)
public class IntentsTest {

    private static String shownUrl(Activity browser) {
        WebView page = Host.shownWebView(browser.getWindow().getDecorView());
        return page == null ? null : shadowOf(page).getLastLoadedUrl();
    }

    @Test
    public void linkFromAnotherAppOpensOnColdStart() {
        BrowserStrings.isCanGo = false; // a new process
        ShadowEnvironment.addExternalDir("sdcard");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/cold"))
                .setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        // Only create() is run: this first BrowserActivity hands off to the splash screen, and its
        // started intent is what builds SplashActivity.
        Activity first = Robolectric.buildActivity(BrowserActivity.class, link).create().get();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        splash.findViewById(R.id.screen_splash_agree).performClick();
        Host.settle();
        Activity browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Host.settle();
        assertEquals("https://example.org/cold", shownUrl(browser));
    }

    @Test
    public void runningBrowserTakesUrlDataAndScreenRequests() {
        BrowserActivity browser = Host.start();
        // An intent with a url extra loads that text as given, while a view intent loads its data
        // URI.
        browser.onNewIntent(new Intent().putExtra("url", "http://example.org/extra"));
        assertEquals("http://example.org/extra", shownUrl(browser));
        browser.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/data")));
        assertEquals("https://example.org/data", shownUrl(browser));

        browser.onNewIntent(new Intent().putExtra("godownload", true));
        assertEquals(DownloadManagerActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        // The defaulturl value is passed on to SetDefaultActivity as its from extra.
        browser.onNewIntent(new Intent().putExtra("defaulturl", "1"));
        Intent setDefault = shadowOf(browser).getNextStartedActivity();
        assertEquals(SetDefaultActivity.class.getName(), setDefault.getComponent().getClassName());
        assertEquals("1", setDefault.getStringExtra("from"));
    }
}
