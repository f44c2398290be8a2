/*
 * Lazy singleton holding at most one IntCallback. Setting a callback replaces the previous one,
 * and getCallback returns null until one is set. The callback stays held until it is replaced.
 */
package com.tormetra.publiccode.permission;

import com.tormetra.publiccode.interfaces.IntCallback;

/**
 * Holds the callback through which a dialog reports its result to the screen that opened it.
 */
public class CallbackManager {
    private static CallbackManager instance;
    private IntCallback callback;

    public static CallbackManager getInstance() {
        if (instance == null) {
            instance = new CallbackManager();
        }
        return instance;
    }

    public void setCallback(IntCallback callback) {
        this.callback = callback;
    }

    public IntCallback getCallback() {
        return callback;
    }
}
