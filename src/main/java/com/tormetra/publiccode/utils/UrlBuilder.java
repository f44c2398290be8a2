/*
 * Delegates to StatUrlBuilder.build with the event as the action, giving the same address as
 * ReportUrlBuilder.buildUrl.
 */
package com.tormetra.publiccode.utils;

import android.content.Context;

import com.tormetra.publiccode.permission.StatUrlBuilder;

/**
 * Address of a statistics report for one event.
 */
public class UrlBuilder {
    public static String buildStatUrl(Context context, String event) {
        return StatUrlBuilder.build(context, event);
    }
}
