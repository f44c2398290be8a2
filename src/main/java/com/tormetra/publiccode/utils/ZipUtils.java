/*
 * Extracts zip archives and removes folder trees. unzip streams the entries one by one through a
 * shared buffer, writes each file in full before the next entry, and reports only once the archive
 * is finished; an IOException stops it before the callback runs. delete walks depth-first, so a
 * folder is emptied before it is removed.
 */
package com.tormetra.publiccode.utils;

import com.tormetra.publiccode.interfaces.ResultCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Extracts every entry of the zip into destDir, keeping the folders of the entries. When
     * given, the callback gets the number of files written.
     */
    public static void unzip(File zipFile, String destDir, ResultCallback callback) throws IOException {
        int count = 0;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    // Folder entries only create folders and are not counted.
                    out.mkdirs();
                    continue;
                }
                // Parents are made even when no folder entry came before the file.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, not of the archive.
                    while ((n = zis.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
                count++;
            }
        }
        if (callback != null) {
            callback.onResult(count);
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
