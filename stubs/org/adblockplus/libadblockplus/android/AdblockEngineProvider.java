// Stand-in for the adblock engine library's engine provider, which no registry serves: retain creates the (non-filtering) engine and tells the created listeners, release disposes it and tells the disposed listeners.
package org.adblockplus.libadblockplus.android;

import java.util.ArrayList;
import java.util.List;

public class AdblockEngineProvider {
    public interface EngineCreatedListener {
        void onAdblockEngineCreated(AdblockEngine engine);
    }

    public interface EngineDisposedListener {
        void onAdblockEngineDisposed();
    }

    private final List<EngineCreatedListener> createdListeners = new ArrayList<>();
    private final List<EngineDisposedListener> disposedListeners = new ArrayList<>();
    private final boolean disabledByDefault;
    private AdblockEngine engine;
    private int referenceCount;

    public AdblockEngineProvider(boolean disabledByDefault, List<EngineCreatedListener> created, List<EngineDisposedListener> disposed) {
        this.disabledByDefault = disabledByDefault;
        createdListeners.addAll(created);
        disposedListeners.addAll(disposed);
    }

    /**
     * asynchronous is ignored, so the engine is always made at once on the calling thread; the
     * library's provider can instead create it on a background thread.
     */
    public void retain(boolean asynchronous) {
        if (referenceCount++ == 0) {
            engine = new AdblockEngine(!disabledByDefault);
            for (EngineCreatedListener listener : createdListeners) listener.onAdblockEngineCreated(engine);
        }
    }

    public void release() {
        if (referenceCount > 0 && --referenceCount == 0) {
            engine = null;
            for (EngineDisposedListener listener : disposedListeners) listener.onAdblockEngineDisposed();
        }
    }
}
