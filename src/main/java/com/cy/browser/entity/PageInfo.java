/*
 * Mutable state of one browser tab's page: loading progress, title, addresses, favicon, security
 * and error flags. The constructor fills only incognito, url, originalUrl, isSecure and favicon;
 * every other field starts at its Java default (false, 0 or null) until callers write it.
 */
package com.cy.browser.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.URLUtil;

/**
 * One tab's page state, with public fields that callers write directly.
 */
public class PageInfo {
    public boolean isLoading;
    public boolean incognito;
    public boolean isSecure;
    public String title;
    public String url;
    public String originalUrl;
    public int progress;
    public Bitmap favicon;
    public SecurityState securityState;
    public SslError sslError;
    public boolean isError;
    public boolean isSpecialPage;
    public boolean isHomePage;

    public PageInfo(Context context, boolean incognito,
                  String url, Bitmap icon) {
        this.incognito = incognito;
        this.url = url;
        // originalUrl keeps the URL given at construction, even after url is reassigned.
        originalUrl = url;
        // Worked out once from the starting URL, e.g. true for an https address and false for an
        // http one; this class never recomputes it when url is reassigned.
        isSecure = URLUtil.isHttpsUrl(url);
        favicon = icon;
    }
}
