/*
 * Decodes Base64 strings with Base64.DEFAULT.
 */
package com.cy.browser.utils;

import android.util.Base64;

/**
 * Base64 of news-link data and images, handed on to android.util.Base64.
 */
public class Base64Coder {

    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    public static byte[] decodeBytes(String s, int offset, int length) {
        // Decodes only the slice from offset to offset+length; a slice outside the string throws
        // StringIndexOutOfBoundsException.
        return Base64.decode(s.substring(offset, offset + length), Base64.DEFAULT);
    }
}
