/*
 * Single-method callback interface for the text-selection menu.
 */
package com.cy.browser.actionmenu;

/**
 * Told which item of the text-selection menu was chosen, with the selected text.
 */
public interface ActionSelectListener {
    void onActionSelected(String action, String selectedText);
}
