// Replacement for the in-house storage library (lib.storage), which no registry serves: the storage root the app picks.
package lib.storage.core.path;

public class PathConfig {
    /** Storage root, ending with a separator; null until the app sets it. */
    public static String rootDir;
}
