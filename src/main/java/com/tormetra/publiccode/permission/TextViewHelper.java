/*
 * Forwards to TextViewUtils.setText, which does nothing for a null view.
 */
package com.tormetra.publiccode.permission;

import android.widget.TextView;

/**
 * Same as TextViewUtils.setText.
 */
public class TextViewHelper {
    public static void setText(TextView textView, CharSequence text) {
        TextViewUtils.setText(textView, text);
    }
}
