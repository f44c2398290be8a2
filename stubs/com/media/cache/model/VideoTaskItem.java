// Replacement for the video cache/download library (com.media.cache), which no registry serves: one video download task and its state.
package com.media.cache.model;

import java.io.Serializable;

public class VideoTaskItem implements Serializable {
    public static final int PENDING = 1;
    public static final int DOWNLOADING = 3;
    public static final int SUCCESS = 5;
    public static final int ERROR = 6;
    public static final int PAUSE = 7;

    private final String url;
    private final int type;
    private String fileName;
    private int fullScreenOrientation;
    private int taskState;
    private int ifPause;
    private float percent;
    private String filePath;

    /** type is the kind of task the caller gives (the app passes 1); it is kept with the task. */
    public VideoTaskItem(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() { return url; }
    public int getType() { return type; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public int getFullScreenOrientation() { return fullScreenOrientation; }
    public void setFullScreenOrientation(int orientation) { this.fullScreenOrientation = orientation; }
    public int getTaskState() { return taskState; }
    public void setTaskState(int taskState) { this.taskState = taskState; }
    /** 0 means the task is to run whenever it can; any other value means it was paused on purpose. */
    public int getIfPause() { return ifPause; }
    public void setIfPause(int ifPause) { this.ifPause = ifPause; }
    public float getPercent() { return percent; }
    public void setPercent(float percent) { this.percent = percent; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
}
