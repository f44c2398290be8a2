/*
 * Callbacks through which reader mode drives the browser's page view, reader menu and chapter
 * loading.
 */
package com.cy.browser.reader;

/**
 * Calls of the novel reader mode on the browser.
 */
public interface ReaderCallback {
    void refreshReader();

    void setReaderMenu(boolean show);

    void clearPageView();

    void loadNextChapter();

    void showPageView();

    void closeReaderMenu();
}
