/*
 * Security levels a loaded page can have, held in PageInfo.securityState.
 */
package com.cy.browser.entity;

/**
 * Security of a loaded page.
 */
public enum SecurityState {
    NOT_SECURE, SECURE, MIXED, BAD_CERTIFICATE
}
