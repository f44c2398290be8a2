/*
 * Static helpers for the file system and the package manager: folder creation, existence checks,
 * zip extraction, reading an apk's icon and label, launching the installer, and saving site icons
 * as PNG. The apk icon and label both go through getApkInfo, which parses the archive again on
 * each call. The other helpers are independent of each other.
 */
package com.cy.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers: folders, zips, apk files and saved site icons.
 */
public class FileUtils {

    /** Creates the folder (and its parents) when it does not exist yet. */
    public static void prepareDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /** Whether external storage is mounted and writable. */
    public static boolean hasStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Unpacks every entry of the zip into destDir, then hands destDir to the callback (may be
     * null).
     */
    public static void unzip(File zip, String destDir, ResultCallback callback) throws IOException {
        File dest = new File(destDir);
        // The trailing separator matters: without it, a sibling folder such as "out-x" would pass
        // a prefix test against "out".
        String destPath = dest.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // Canonical paths resolve "..", so an entry like "../a.txt" lands outside destDir.
                // Such an entry aborts the whole extraction with an IOException, leaving entries
                // already written in place and the callback uncalled.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A zip need not list directory entries before its files, so each file creates its
                // own parent folders.
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
            }
        }
        // Reached only when every entry was written; the callback receives destDir as given, not
        // its canonical form.
        if (callback != null) {
            callback.onResult(destDir);
        }
    }

    private static ApplicationInfo getApkInfo(Context context, String path) {
        // Parses the archive file without installing it; the result is null when the file is
        // missing or is not a readable package.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        // The parsed info has no source paths; setting both lets loadIcon and loadLabel open the
        // archive's resources.
        info.applicationInfo.sourceDir = path;
        info.applicationInfo.publicSourceDir = path;
        return info.applicationInfo;
    }

    /** Icon of an apk file on disk, or null. */
    public static Drawable getApkIcon(Context context, String path) {
        ApplicationInfo appInfo = getApkInfo(context, path);
        return appInfo == null ? null : appInfo.loadIcon(context.getPackageManager());
    }

    /** Label of an apk file on disk, or null. */
    public static String getApkLabel(Context context, String path) {
        ApplicationInfo appInfo = getApkInfo(context, path);
        return appInfo == null ? null : appInfo.loadLabel(context.getPackageManager()).toString();
    }

    /** Opens the system installer for the apk. */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** Saves a page's favicon as PNG under the app's "icons" dir, named after its host. */
    public static void saveIcon(Context context, String host, Bitmap bitmap) {
        if (host == null || bitmap == null) {
            return;
        }
        // One file per host in the private icons folder, so saving the same host again overwrites
        // its icon. PNG is lossless, so the quality value 100 has no effect.
        File file = new File(context.getDir("icons", Context.MODE_PRIVATE), host + ".png");
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
