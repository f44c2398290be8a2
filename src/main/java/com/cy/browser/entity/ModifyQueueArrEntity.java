/*
 * Plain data holder for one row of the modify_queue table (url, title, action, time), with getters
 * and setters and no checks.
 */
package com.cy.browser.entity;

/**
 * One queued change of a saved page (url, title), kept until it is sent: action says what changed,
 * time when.
 */
public class ModifyQueueArrEntity {
    private String url;
    private String title;
    /**
     * 0 until set; the meaning of each value is up to the code that fills the queue.
     */
    private int action;
    /**
     * A long fits the table's 64-bit INTEGER time column without truncation.
     */
    private long time;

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

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
