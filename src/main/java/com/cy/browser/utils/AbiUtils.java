/*
 * Maps an ABI string to one of four library folder names by substring tests.
 */
package com.cy.browser.utils;

/**
 * Name of the native library package built for a CPU ABI.
 */
public class AbiUtils {

    public static String getLibName(String abi) {
        if (abi.contains("arm64")) {
            return "arm64-v8a";
        } else if (abi.contains("x86_64")) {
            return "x86_64";
        } else if (abi.contains("x86")) {
            return "x86";
        }
        return "armeabi-v7a";
    }
}
