/*
 * Values passed through MoneyManager.MessageManager.refresh to each RefreshListener.
 */
package com.cy.browser.money.enums;

/**
 * Account changes the money pages announce to the refresh listeners.
 */
public enum RefreshUMessageEnums {
    LOGINSUCESS, BINDSUCCESS, EXITLOGON
}
