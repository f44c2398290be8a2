/*
 * Plain bean with a single string field and its getter and setter; nothing here checks the form of
 * the value.
 */
package com.tormetra.publiccode.bean;

/**
 * The stored choice for one scheme on one host: "white" or "black" followed by the scheme.
 */
public class DomainDataBean {
    private String starts;

    public String getStarts() {
        return starts;
    }

    public void setStarts(String starts) {
        this.starts = starts;
    }
}
