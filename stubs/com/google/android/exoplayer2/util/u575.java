// Replacement for the video cache library's cache settings (obfuscated names kept; not a real ExoPlayer class), which no registry serves: holds the cache folder provider.
package com.google.android.exoplayer2.util;

public class u575 {
    private static final u575 instance = new u575();
    private u4286 pathProvider;

    public static u575 ᗶ() {
        return instance;
    }

    /** Sets where the video cache lives. */
    public void 㨭(u4286 provider) {
        pathProvider = provider;
    }

    /** The video cache folder, or null before a provider is set. */
    public String getPath() {
        return pathProvider != null ? pathProvider.getPath() : null;
    }
}
