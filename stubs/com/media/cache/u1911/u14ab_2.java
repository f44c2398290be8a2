// Replacement for the video cache/download library (com.media.cache, obfuscated names kept), which no registry serves: the task manager accessor and a URL's folder name.
package com.media.cache.u1911;

import com.media.cache.VideoDownloadManager;
import com.media.cache.utils.CacheUtils;

public class u14ab_2 {

    /** The video download manager. */
    public static VideoDownloadManager う() {
        return VideoDownloadManager.getInstance();
    }

    /** Name of the folder, under the download folder, that holds the download of url. */
    public static String 㨭(String url) {
        return CacheUtils.computeMd5(url);
    }
}
