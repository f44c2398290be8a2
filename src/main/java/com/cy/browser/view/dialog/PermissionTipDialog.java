/*
 * Explains a permission on the tip layout and forwards its three buttons to one listener. A single
 * click handler serves all three buttons: it dismisses the dialog, then picks the callback by the
 * clicked view's id. The type argument only decides whether the secondary button is visible.
 */
package com.cy.browser.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cy.browser.R;

/**
 * Tells the user why a permission is needed and offers to open the settings. Type 3 offers cancel
 * and confirm; any other type also offers the secondary button.
 */
public class PermissionTipDialog extends Dialog implements View.OnClickListener {

    public interface OnDialogListener {
        void onCancel();

        void onConfirm();

        void onSecondary();
    }

    /**
     * Called on every click without a null check, so it must not be null.
     */
    private final OnDialogListener listener;
    private final TextView tipView;

    public PermissionTipDialog(Context context, OnDialogListener listener, int type) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission_tip);
        tipView = findViewById(R.id.permission_tip_content);
        findViewById(R.id.permission_tip_confirm).setOnClickListener(this);
        findViewById(R.id.permission_tip_cancel).setOnClickListener(this);
        View secondary = findViewById(R.id.permission_tip_secondary);
        secondary.setOnClickListener(this);
        // For example, type 3 gives GONE, while type 0 or 1 gives VISIBLE. The hidden button keeps
        // its listener.
        secondary.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id == R.id.permission_tip_confirm) {
            listener.onConfirm();
        } else if (id == R.id.permission_tip_cancel) {
            listener.onCancel();
        } else {
            listener.onSecondary();
        }
    }
}
