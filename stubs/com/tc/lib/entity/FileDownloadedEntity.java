// Replacement for the in-house download library's finished-file record (com.tc.lib), which no registry serves.
package com.tc.lib.entity;

public class FileDownloadedEntity {
    public String filename;
    public String url;
    public String path;
    public long size;
    public long time;

    public String getFilename() { return filename; }
}
