// Stand-in for the adblock engine, which no registry serves: keeps its enabled state and filters nothing.
package org.adblockplus.libadblockplus.android;

public class AdblockEngine {
    private boolean enabled;

    AdblockEngine(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
