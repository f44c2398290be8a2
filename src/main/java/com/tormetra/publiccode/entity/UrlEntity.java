/*
 * Mutable bean mirroring a novel_url row. BookmarkDao fills it and saves it column by column, and
 * queryUrls sorts these entries by timestamp, newest first.
 */
package com.tormetra.publiccode.entity;

/**
 * A saved page (history, bookmark or novel bookmark).
 */
public class UrlEntity {
    private String url;
    private String title;
    private long timestamp;
    /**
     * An int code for the kind of saved page; it is stored and read back as given, and nothing
     * here checks its value.
     */
    private int type;
    private int weight;
    /**
     * Stored as a long in the orderby column next to weight; this class applies no ordering
     * itself.
     */
    private long orderby;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public long getOrderby() {
        return orderby;
    }

    public void setOrderby(long orderby) {
        this.orderby = orderby;
    }
}
