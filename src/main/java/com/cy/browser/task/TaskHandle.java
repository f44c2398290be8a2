/*
 * A single no-argument callback; the registering screen implements refresh.
 */
package com.cy.browser.task;

/**
 * Work the browser screen registers to run after the day/night theme changes.
 */
public interface TaskHandle {
    void refresh();
}
