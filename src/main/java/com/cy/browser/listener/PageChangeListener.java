/*
 * Callback carrying both page numbers, the one left and the one now shown.
 */
package com.cy.browser.listener;

/**
 * Told when the label editor changes page.
 */
public interface PageChangeListener {
    void onPageChanged(int formerPage, int currentPage);
}
