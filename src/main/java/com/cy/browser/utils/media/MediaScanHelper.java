package com.cy.browser.utils.media;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Adds a saved file to the media store so galleries list it.
 */
public class MediaScanHelper {

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
