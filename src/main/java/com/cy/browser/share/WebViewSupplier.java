/*
 * Lets callers obtain BrowserWebViews without knowing how they are built.
 */
package com.cy.browser.share;

import com.cy.browser.view.BrowserWebView;

public interface WebViewSupplier {
    BrowserWebView createWebView();
}
