/*
 * Modes of the title bar, one constant per state, with no data attached.
 */
package com.cy.browser.entity;

/**
 * States of the title bar.
 */
public enum TitleEnum {
    HOME, INDEX, WEBSITE, INPUTURL, SEARCH
}
