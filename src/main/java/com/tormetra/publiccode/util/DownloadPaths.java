/*
 * A shared static string; code reading it must handle null until the app sets it.
 */
package com.tormetra.publiccode.util;

/**
 * The app folder of the current storage, with its trailing separator; set by the app when the
 * storage is chosen or changes, null before.
 */
public class DownloadPaths {
    public static String downloadDir;
}
