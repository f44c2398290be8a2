/*
 * Two static checks on shared storage: one on write access, one on whether the storage is mounted.
 */
package com.cy.browser.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.cy.browser.BrowserApplication;

/**
 * Storage checks made before the app writes to shared storage.
 */
public class ActivityUtils {

    /** Whether the app may write to shared storage: all-files access or the write permission. */
    public static boolean hasStoragePermission() {
        // On Android 11 and later, all-files access alone is enough; without it, or on older
        // versions, the legacy write permission decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            return true;
        }
        return BrowserApplication.appContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether external storage is mounted. */
    public static boolean isStorageAvailable() {
        // A read-only mount reports a different state and so answers false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
