/*
 * Immutable pair of a root folder and a storage flag. Instances are made only through build, and
 * ConfigHolder keeps the current one for the rest of the library.
 */
package com.tormetra.publiccode.config;

import android.content.Context;

import com.tormetra.publiccode.util.DownloadPaths;

import java.io.File;

/**
 * The library's storage settings for the current storage: the folder its files go to and whether
 * shared storage may be used.
 */
public class ConfigBuilder {
    public final String rootDir;
    public final boolean storageGranted;

    private ConfigBuilder(String rootDir, boolean storageGranted) {
        this.rootDir = rootDir;
        this.storageGranted = storageGranted;
    }

    /**
     * With storage granted the files go to the app folder of DownloadPaths, else to the app's own
     * files folder.
     */
    public static ConfigBuilder build(Context context, boolean storageGranted) {
        // Falls back to the app's files folder plus a trailing separator when storage is not
        // granted or DownloadPaths.downloadDir is still null. storageGranted is stored as it was
        // passed, even when the fallback folder is used.
        String dir = storageGranted && DownloadPaths.downloadDir != null ? DownloadPaths.downloadDir : context.getFilesDir() + File.separator;
        return new ConfigBuilder(dir, storageGranted);
    }
}
