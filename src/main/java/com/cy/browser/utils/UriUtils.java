/*
 * Turns a chooser result into a file path. It prefers the Uri in the result intent, falls back to
 * the camera output Uri, and resolves content Uris through the DATA column.
 */
package com.cy.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path of a file-chooser result: the picked file, or the camera's output when nothing was
 * picked.
 */
public class UriUtils {

    public static String getPath(Context context, Intent captureIntent, Intent data) {
        Uri uri = data != null ? data.getData() : null;
        if (uri == null && captureIntent != null) {
            uri = captureIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        }
        if (uri == null) {
            return null;
        }
        // A file Uri carries its path directly, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor and tolerates a null one. A provider with no DATA
        // column or no row gives null, and a failing query is printed and also gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
