/*
 * A lazily created singleton keeps the last login type and a sync flag, and computes the MD5
 * signature used with the sign-in call.
 */
package com.cy.browser.utils;

import android.app.Activity;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Login bookkeeping after a sign-in, and the request signature of the sign-in call.
 */
public class ConfigManager {
    private static ConfigManager instance;
    /** Login type of the last sign-in (1 WeChat, 2 QQ, 3 phone), 0 before any. */
    private int loginType;
    /** Whether the signed-in user's data is in step with the account; cleared by local changes. */
    private boolean loginState;

    /**
     * Synchronized so that two threads never create two instances.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /** Records a finished sign-in of the given type, made from the screen started with from. */
    public void updateLogin(int type, Object data, Activity activity, int from) {
        loginType = type;
        // Every recorded sign-in marks the data as in step; setLoginState(false) is how local
        // changes clear it.
        loginState = true;
    }

    public void setLoginState(boolean state) {
        loginState = state;
    }

    /** MD5 (hex) of the user id followed by the login tag. */
    public String getSign(String userId, String loginTag) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((userId + loginTag).getBytes("UTF-8"));
            // BigInteger drops leading zeros, so %032x pads the result back to 32 lowercase hex
            // digits, and signum 1 keeps the digest positive. A null userId is concatenated as
            // "null".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives an empty signature instead of an exception.
            return "";
        }
    }
}
