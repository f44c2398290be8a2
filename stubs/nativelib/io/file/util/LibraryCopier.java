// Replacement for the in-house native-library file helper (nativelib.io.file.util), which no registry serves: copies a file, or the files of a folder, into a folder.
package nativelib.io.file.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class LibraryCopier {

    /** Copies src into destDir; a folder's content is copied, sub-folders included. */
    public static void copy(File src, File destDir) throws IOException {
        destDir.mkdirs();
        if (src.isDirectory()) {
            for (File child : src.listFiles()) {
                copy(child, child.isDirectory() ? new File(destDir, child.getName()) : destDir);
            }
        } else {
            Files.copy(src.toPath(), new File(destDir, src.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
