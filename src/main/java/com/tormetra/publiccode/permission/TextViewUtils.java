/*
 * Wraps TextView setters in a null check, so callers can pass a view that findViewById did not
 * find without checking it first.
 */
package com.tormetra.publiccode.permission;

import android.widget.TextView;

/**
 * TextView setters that skip a missing view.
 */
public class TextViewUtils {
    public static void setText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public static void setTextColor(TextView textView, int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }
}
