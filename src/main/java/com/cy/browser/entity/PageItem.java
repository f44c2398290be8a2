/*
 * Plain holder for a page entry's title, URL and integer type, set and read through accessors with
 * no validation; type defaults to 0.
 */
package com.cy.browser.entity;

public class PageItem {

    private String title;
    private String url;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
