/*
 * Holds a response's integer code and a Payload object, read through getCode and getPayload.
 */
package com.cy.browser.money.bean;

public class ResponseBean {

    private int code;
    private Payload payload;

    public Payload getPayload() {
        return payload;
    }

    public void setResult(Payload result) {

    }

    public int getCode() {
        return code;
    }

    public static class Payload {

    }
}
