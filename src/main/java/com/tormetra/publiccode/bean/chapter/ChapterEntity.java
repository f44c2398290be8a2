/*
 * Mutable two-field bean with getters and setters; both fields start null, and nothing checks that
 * the link is a well-formed address.
 */
package com.tormetra.publiccode.bean.chapter;

/**
 * One chapter of a novel for the reader: its title and address.
 */
public class ChapterEntity {
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
