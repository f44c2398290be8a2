/*
 * Caches the user id and login type in static fields: refresh reloads both from stored settings,
 * and release resets them to null and 0.
 */
package com.cy.browser.utils;

import android.content.Context;

import com.cy.browser.BrowserApplication;
import com.tormetra.publiccode.permission.AppConfig;

/**
 * The signed-in account as the app last read it from its settings.
 */
public class AccountUtils {
    private static String userId;
    private static int loginType;

    /** Reads the account again from the settings. */
    public static void refresh() {
        Context context = BrowserApplication.appContext;
        loginType = PreferenceHelper.getUserLoginType(context);
        userId = AppConfig.getUserId(context);
    }

    /** Drops the account read last. */
    public static void release() {
        userId = null;
        loginType = 0;
    }
}
