// Stand-in for the adblock engine library's set-up helper, which no registry serves: init gathers the settings and listeners for one engine provider, deinit releases it.
package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;

import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdblockHelper {
    private static AdblockHelper instance;

    private final List<AdblockEngineProvider.EngineCreatedListener> createdListeners = new ArrayList<>();
    private final List<AdblockEngineProvider.EngineDisposedListener> disposedListeners = new ArrayList<>();
    private boolean disabledByDefault;
    private boolean init;
    private AdblockEngineProvider provider;

    public static AdblockHelper get() {
        if (instance == null) instance = new AdblockHelper();
        return instance;
    }

    public boolean isInit() {
        return init;
    }

    /**
     * Ignores its arguments and only sets the flag; the library's helper uses them to set up its
     * engine provider.
     */
    public AdblockHelper init(Context context, String basePath, String preferenceName) {
        init = true;
        return this;
    }

    /**
     * Ignores the map, which the library's helper uses to preload subscriptions from resources.
     */
    public AdblockHelper preloadSubscriptions(String preferenceName, Map<String, Integer> urlToResourceIdMap) {
        return this;
    }

    public AdblockHelper addEngineCreatedListener(AdblockEngineProvider.EngineCreatedListener listener) {
        createdListeners.add(listener);
        return this;
    }

    public AdblockHelper addEngineDisposedListener(AdblockEngineProvider.EngineDisposedListener listener) {
        disposedListeners.add(listener);
        return this;
    }

    public AdblockHelper setDisabledByDefault() {
        disabledByDefault = true;
        return this;
    }

    public AdblockEngineProvider getProvider() {
        if (provider == null) provider = new AdblockEngineProvider(disabledByDefault, createdListeners, disposedListeners);
        return provider;
    }

    /** Releases the provider and forgets the set-up, so that init can run again. */
    public static void deinit() {
        if (instance != null && instance.provider != null) instance.provider.release();
        instance = null;
    }
}
