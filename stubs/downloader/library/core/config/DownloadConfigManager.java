// Replacement for the in-house download library's settings holder (downloader.library.core.config), which no registry serves.
package downloader.library.core.config;

public class DownloadConfigManager {
    private static final DownloadConfigManager instance = new DownloadConfigManager();
    private volatile DownloadConfig config;

    public static DownloadConfigManager getInstance() {
        return instance;
    }

    public void setConfig(DownloadConfig config) {
        this.config = config;
    }

    /** The settings last set, or null. */
    public DownloadConfig getConfig() {
        return config;
    }
}
