/*
 * Makes sure the video download folder exists and passes it to VideoDownloadManager.
 */
package com.cy.browser.utils;

import com.media.cache.VideoDownloadManager;

import java.io.File;

/**
 * The folder video downloads go into.
 */
public class StorageUtils {

    /**
     * Creates the video download folder and hands it to the video download manager; a null dir
     * means the default one, "m3u8Downloader" under the app folder of the current storage path.
     */
    public static void ensureDownloadDir(String dir) {
        if (dir == null) {
            // Example: with storagePath "/sdcard/" and packageName "packagename", the default is
            // "/sdcard/browser/packagename/m3u8Downloader".
            dir = BrowserStrings.storagePath + BrowserStrings.ROOT_DIR + File.separator + BrowserStrings.packageName
                    + File.separator + "m3u8Downloader";
        }
        new File(dir).mkdirs();
        VideoDownloadManager.getInstance().setDownloadDir(dir);
    }
}
