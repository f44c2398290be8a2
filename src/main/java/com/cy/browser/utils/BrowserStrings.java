/*
 * Holds storage paths and process-wide flags in static fields, plus device-maker checks on
 * Build.MANUFACTURER. The path fields are computed once, when the class loads, from the external
 * storage root, and each is then a plain string. Reassigning storageRoot or storagePath afterwards
 * does not change downloadPath, appDirPath or imageDir, so each of those must be reassigned too.
 * All these fields are public mutable statics with no locking.
 */
package com.cy.browser.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Static paths and app-wide state. The path fields start from the external storage root; the
 * start-up and the storage-permission handling in BrowserActivity reassign them.
 */
public class BrowserStrings {
    /** Folder of the app under a storage root. */
    public static final String ROOT_DIR = "browser";
    /** Name of the data folder under storagePath, apart from ROOT_DIR whose files migrateData moves as pictures. */
    public static final String DATANEW_NAME = "browserdata";
    /** Package folder name used while storage permission is missing. */
    public static final String PACKAGE_NAME = "packagename";
    /** Download folder under a root, with its trailing separator. */
    public static final String DOWNLOAD_DIR = "download" + File.separator;

    public static String externalRoot = Environment.getExternalStorageDirectory() + File.separator;
    public static String storageRoot = externalRoot;
    public static String appFolder = ROOT_DIR;
    public static String downloadFolder = "download";
    public static String downloadSubPath = DOWNLOAD_DIR;
    /**
     * Example: with an external root of "/sdcard/", downloadPath and currentDownloadPath start as
     * "/sdcard/browser/", appDirPath and cacheDirPath as "/sdcard/browserdata/", and tempImagePath
     * as "/sdcard/temp.png".
     */
    public static String downloadPath = storageRoot + appFolder + File.separator;
    public static String currentDownloadPath = storageRoot + appFolder + File.separator;
    public static String storagePath = externalRoot;
    public static String packageName = PACKAGE_NAME;
    public static String appDirPath = storagePath + DATANEW_NAME + File.separator;
    public static String cacheDirPath = storagePath + DATANEW_NAME + File.separator;
    public static String tempImagePath = storagePath + "temp.png";
    /** Folder of the saved images, with its trailing separator. */
    public static String imageDir = storageRoot + ROOT_DIR + File.separator + "images" + File.separator;
    /**
     * Starts equal to imageDir, e.g. "/sdcard/browser/images/", but is a separate field and does
     * not follow later changes to imageDir.
     */
    public static String pathPrefix = imageDir;
    /** Page name of the about page, whose URL asks the system for the default browser. */
    public static String aboutPage = "about";

    public static boolean isCanGo = false;
    public static int screenWidth;
    public static int screenHeight;
    public static int videoWidth;
    public static int videoHeight;
    public static long lastStartTime = 0L;
    public static int sharedPageCount;
    public static int currentPageIndex;
    /** Whether "s=myfilm" links on the home header are replaced by the film search. */
    public static boolean myFilmEnabled = false;
    private static boolean hintShown = false;

    /**
     * The check is case-insensitive, and both the huawei and honor maker names count.
     */
    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMyFilmEnabled() {
        return myFilmEnabled;
    }

    /**
     * The default-browser hint is shown once per process: the first call answers false and marks it
     * shown.
     */
    public static boolean isHintShown() {
        boolean shown = hintShown;
        hintShown = true;
        return shown;
    }

    /** Novel tile address: the "spnovelurl" setting, like the other home tiles. */
    public static String getNovelUrl() {
        Context context = com.cy.browser.BrowserApplication.appContext;
        // A missing setting falls back to the built-in address passed here.
        return PreferenceHelper.getString2(context, "spnovelurl", "https://novel.example/");
    }
}
