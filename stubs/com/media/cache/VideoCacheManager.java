// Replacement for the video cache/download library (com.media.cache), which no registry serves: the task queue calls, handed to VideoDownloadManager.
package com.media.cache;

import com.media.cache.model.VideoTaskItem;

public class VideoCacheManager {
    private static final VideoCacheManager instance = new VideoCacheManager();

    public static VideoCacheManager getInstance() {
        return instance;
    }

    public void addTask(VideoTaskItem item) {
        VideoDownloadManager.getInstance().addTask(item);
    }

    public void resumeTask(VideoTaskItem item) {
        VideoDownloadManager.getInstance().Ԍ(item);
    }

    public void stopTask(VideoTaskItem item) {
        VideoDownloadManager.getInstance().㲊(item);
    }
}
