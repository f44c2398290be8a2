/*
 * Plain holder that VideoRecordManager fills from a history row, one field per column it reads.
 * Fields stay null until set.
 */
package com.cy.browser.webViewVideo;

/**
 * One watched video: the page it was on, the video address and its title.
 */
public class WebVideBean {
    private String pageUrl;
    private String videoUrl;
    private String title;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
