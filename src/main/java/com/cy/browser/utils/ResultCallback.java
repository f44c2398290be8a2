/*
 * A one-method callback taking an untyped result that the receiver must cast.
 */
package com.cy.browser.utils;

/**
 * Receives the result of a finished job.
 */
public interface ResultCallback {
    void onResult(Object result);
}
