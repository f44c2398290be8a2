package com.cy.browser.money.bean;

/**
 * Filled by Gson from the user info response, where code 1 means success.
 */
public class UserInfoBean {

    private int code;
    private Detail detail;

    public int getCode() {
        return code;
    }

    public void setResult(Detail result) {
    }

    public Detail getDetail() {
        return detail;
    }

    public static class Detail {
    }
}
