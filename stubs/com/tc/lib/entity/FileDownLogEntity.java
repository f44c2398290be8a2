// Replacement for the in-house download library's log record (com.tc.lib), which no registry serves: how one download attempt ended.
package com.tc.lib.entity;

public class FileDownLogEntity {
    public long id;
    public String url;
    public String fileName;
    /** true when the file came whole, false when the attempt failed */
    public boolean success;
    public long time;
}
