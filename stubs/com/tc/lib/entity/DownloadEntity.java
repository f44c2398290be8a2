// Replacement for the in-house download library's record (com.tc.lib), which no registry serves: one file download and its state.
package com.tc.lib.entity;

import java.io.Serializable;

public class DownloadEntity implements Serializable {
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_FAILED = 4;

    public String Url;
    public String FileName;
    /** 0 wifi, 1 mobile network */
    public int connectType;
    /** 0 a plain file; the app leaves type 2 out of the menu badge */
    public int downloadType;
    /** 0 means the download is to run whenever it can; any other value means it was paused on purpose */
    public int ifPause;
    public int state;
    public long totalSize = -1;
    public long downloadedSize;
    public String filePath;

    public DownloadEntity(String url) {
        this.Url = url;
    }

    public String getUrl() { return Url; }
    public String getFileName() { return FileName; }
}
