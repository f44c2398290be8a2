/*
 * Callback with no arguments, so the listener learns only that edit mode began.
 */
package com.cy.browser.listener;

/**
 * Told when the label editor enters edit mode.
 */
public interface EditModeListener {
    void onEditMode();
}
