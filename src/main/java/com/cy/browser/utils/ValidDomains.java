/*
 * Holds server base URLs in a public static array that callers index directly.
 */
package com.cy.browser.utils;

/**
 * Server base URLs, without a trailing "/". The first is the default of the "validdomain" setting,
 * which points the app at its server.
 */
public class ValidDomains {
    public static String[] DOMAINS = {"https://as.domain.example"};
}
