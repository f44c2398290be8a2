/*
 * Copies a bundled asset into place once, leaving an existing file untouched.
 */
package com.tormetra.publiccode.permission;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    /**
     * Makes sure dir/fileName exists: a missing file is copied from the app's asset of the same
     * name. Failures are printed and ignored.
     */
    public static void prepareFile(Context context, String dir, String fileName) {
        File file = new File(dir, fileName);
        if (file.exists()) {
            return;
        }
        // Both streams close on leaving the block, also when the copy fails partway.
        try (InputStream is = context.getAssets().open(fileName); OutputStream os = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            while ((n = is.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
