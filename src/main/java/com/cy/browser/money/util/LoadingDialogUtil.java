/*
 * Builds the loading dialog in code, with no layout file: a centred vertical column with a spinner
 * above a text line. showLoading returns the shown dialog so the caller can later pass it to
 * dismissLoading, which ignores null and dialogs no longer showing.
 */
package com.cy.browser.money.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A small loading dialog (spinner and text) and short messages for the money pages.
 */
public class LoadingDialogUtil {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Shows a non-cancelable loading dialog with the text and returns it. */
    public static Dialog showLoading(Context context, String text) {
        // A plain Dialog with the context's default dialog theme; showing it needs an Activity
        // context.
        Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24 dp turned into pixels: at density 2.0 that is 48 px, at 1.5 it is 36 px.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        layout.addView(textView);
        dialog.setContentView(layout);
        // Back presses and outside taps do not close it; only dismissLoading or a direct dismiss
        // does.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissLoading(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
