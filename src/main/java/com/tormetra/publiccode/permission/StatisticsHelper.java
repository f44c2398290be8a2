/*
 * Uses the simple class name as the event, so renaming an activity changes its event name.
 */
package com.tormetra.publiccode.permission;

import android.app.Activity;

/**
 * Reports that a screen was opened, as an analytics event named after its class.
 */
public class StatisticsHelper {
    public static void report(Activity activity) {
        Analytics.onEvent(activity, activity.getClass().getSimpleName());
    }
}
