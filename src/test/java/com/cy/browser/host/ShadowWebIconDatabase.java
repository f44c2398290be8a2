/*
 * Robolectric shadow that makes WebIconDatabase.getInstance() return a new anonymous instance
 * whose every method does nothing. The app's open, close and icon requests then return without a
 * WebView provider, and no listener ever receives an icon.
 */
package com.cy.browser.host;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part: Robolectric has no WebView provider to hand out the icon database that the app opens. */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

    @Implementation
    protected static WebIconDatabase getInstance() {
        // A new object is returned on each call; none of them keeps any state.
        return new WebIconDatabase() {
            @Override public void open(String path) {}
            @Override public void close() {}
            @Override public void removeAllIcons() {}
            @Override public void requestIconForPageUrl(String url, IconListener listener) {}
            @Override public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {}
            @Override public void retainIconForPageUrl(String url) {}
            @Override public void releaseIconForPageUrl(String url) {}
        };
    }
}
