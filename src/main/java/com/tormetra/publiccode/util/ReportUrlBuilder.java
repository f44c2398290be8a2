/*
 * Delegates to StatUrlBuilder.build, passing the event as the action parameter.
 */
package com.tormetra.publiccode.util;

import android.content.Context;

import com.tormetra.publiccode.permission.StatUrlBuilder;

/**
 * Address of a statistics report for one event.
 */
public class ReportUrlBuilder {
    public static String buildUrl(Context context, String event) {
        return StatUrlBuilder.build(context, event);
    }
}
