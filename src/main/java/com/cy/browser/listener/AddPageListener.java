/*
 * One-method callback; page is the affected page number.
 */
package com.cy.browser.listener;

/**
 * Told when the label editor adds a page (isAdd true) or removes one (false).
 */
public interface AddPageListener {
    void onAddPage(int page, boolean isAdd);
}
