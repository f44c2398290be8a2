// Replacement for the in-house storage library (lib.storage), which no registry serves: the storage root in use.
package lib.storage.core.config;

import android.content.Context;

import java.io.File;

public class ConfigStore {
    private static ConfigFactory factory;

    public static void init(ConfigFactory configFactory) {
        factory = configFactory;
    }

    /** The storage root of the factory set by init, else the one the context gives now. */
    public static File getRoot(Context context) {
        return factory != null ? factory.getRoot() : ConfigFactory.rootOf(context);
    }
}
