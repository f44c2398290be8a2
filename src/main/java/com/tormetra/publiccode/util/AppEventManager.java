/*
 * Lazily creates one shared instance that stores a single listener; each setListener call replaces
 * the previous one, and null clears it.
 */
package com.tormetra.publiccode.util;

import com.tormetra.publiccode.interfaces.ResultCallback;

/**
 * Holds the app's listener for app-wide events, each given as a code.
 */
public class AppEventManager {
    private static AppEventManager instance;
    private ResultCallback listener;

    public static AppEventManager getInstance() {
        if (instance == null) {
            instance = new AppEventManager();
        }
        return instance;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }
}
