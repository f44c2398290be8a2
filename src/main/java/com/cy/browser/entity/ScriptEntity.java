/*
 * Plain data holder matching a row of the scripts table (name, url, content), with getters and
 * setters; every field is null until set and nothing is checked.
 */
package com.cy.browser.entity;

/**
 * One stored page script: its name, the address it runs on and its code.
 */
public class ScriptEntity {
    private String name;
    private String url;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
