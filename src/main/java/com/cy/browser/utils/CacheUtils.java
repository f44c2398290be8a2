/*
 * Deletes each entry directly inside the app cache folder, recursing through BrowserUtils for
 * sub-folders; the cache folder itself stays.
 */
package com.cy.browser.utils;

import com.cy.browser.BrowserApplication;

import java.io.File;

/**
 * Empties the app's cache folder.
 */
public class CacheUtils {

    public static void clear() {
        File[] files = BrowserApplication.appContext.getCacheDir().listFiles();
        // listFiles gives null when the folder cannot be listed, and then nothing is deleted.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    BrowserUtils.deleteRecursively(file);
                } else {
                    file.delete();
                }
            }
        }
    }
}
