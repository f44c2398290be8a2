// Replacement for the in-house storage library (lib.storage), which no registry serves: the storage root of a context.
package lib.storage.core.config;

import android.content.Context;

import java.io.File;

import lib.storage.core.path.PathConfig;

public class ConfigFactory {
    private final File root;

    public ConfigFactory(Context context) {
        root = rootOf(context);
    }

    /** Creates the storage root folder. */
    public static void prepare(Context context) {
        rootOf(context).mkdirs();
    }

    public File getRoot() {
        return root;
    }

    /** PathConfig.rootDir, else the app's own external files folder. */
    static File rootOf(Context context) {
        return PathConfig.rootDir != null ? new File(PathConfig.rootDir) : context.getExternalFilesDir(null);
    }
}
