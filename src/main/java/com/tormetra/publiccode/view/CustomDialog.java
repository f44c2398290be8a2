/*
 * Adds nothing to Dialog but a public constructor, so any theme can be passed in from outside.
 */
package com.tormetra.publiccode.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain dialog in the theme the caller passes; callers set its window and content themselves.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
