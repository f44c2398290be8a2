/*
 * Static pass-through to Umeng's MobclickAgent for errors, events, page timing and activity
 * lifecycle, with no state of its own. Each method makes exactly one MobclickAgent call with the
 * arguments it was given.
 */
package com.tormetra.publiccode.permission;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class Analytics {

    public static void reportError(Context context, String err) {
        MobclickAgent.reportError(context,err);
    }

    public static void onPageStart(Context context, String name) {
        // The Context is accepted only to keep the signatures uniform; onPageStart and onPageEnd
        // pass just the page name on.
        MobclickAgent.onPageStart(name);
    }

    public static void onEventLabel(Context context, String id, String label) {
        MobclickAgent.onEvent(context, id, label);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onEvent(Context context, String id) {
        MobclickAgent.onEvent(context, id);
    }

    public static void reportThrowable(Context context, Throwable e) {
        MobclickAgent.reportError(context, e);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPageEnd(Context context, String name) {
        MobclickAgent.onPageEnd(name);
    }
}
