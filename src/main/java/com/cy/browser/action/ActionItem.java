package com.cy.browser.action;

/**
 * An action the controller hands to the browser UI.
 */
public class ActionItem {
}
