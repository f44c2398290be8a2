/*
 * Null views are skipped, so callers need not check findViewById results first.
 */
package com.tormetra.publiccode.permission;

import android.view.View;

/**
 * Visibility setter that skips a missing view.
 */
public class ViewVisibility {
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
