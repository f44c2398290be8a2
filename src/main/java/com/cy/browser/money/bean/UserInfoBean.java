/*
 * Mirrors the user-info reply that PersonalCenterActivity parses with Gson. A code of 1 marks a
 * usable reply, and a null detail is treated there as logged out. Detail carries the nickname,
 * avatar URL, user id and phone shown on that page.
 */
package com.cy.browser.money.bean;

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
        private String nickname;
        private String iconurl;
        private String userid;
        private String phone;

        public String getNickname() {
            return nickname;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getUserid() {
            return userid;
        }

        public String getPhone() {
            return phone;
        }
    }
}
