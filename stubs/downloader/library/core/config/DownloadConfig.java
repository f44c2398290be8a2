// Replacement for the in-house download library's settings (downloader.library.core.config), which no registry serves: what the app tells the downloader.
package downloader.library.core.config;

public interface DownloadConfig {
    /** Name of the folder, under the storage root, that downloads go to when getDownloadPath() is empty. */
    String getPackageName();

    /** Folder downloads go to; empty for the folder under the storage root. */
    String getDownloadPath();

    String getChannel();
}
