package com.cy.browser.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cy.browser.R;

/**
 * Asks the user to grant a refused permission in the app's system settings. Type 3 offers cancel
 * and settings; any other type also offers a refuse button.
 */
public class CameraPermissionDialog extends Dialog implements View.OnClickListener {

    public interface Callback {
        void onGoToSettings();

        void onCancel();

        void onRefuse();
    }

    private final Callback callback;
    private final TextView contentView;

    public CameraPermissionDialog(Context context, Callback callback, int type) {
        super(context);
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission_tip);
        contentView = findViewById(R.id.permission_tip_content);
        findViewById(R.id.permission_tip_confirm).setOnClickListener(this);
        findViewById(R.id.permission_tip_cancel).setOnClickListener(this);
        View refuse = findViewById(R.id.permission_tip_secondary);
        refuse.setOnClickListener(this);
        refuse.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        if (id == R.id.permission_tip_confirm) {
            callback.onGoToSettings();
        } else if (id == R.id.permission_tip_cancel) {
            callback.onCancel();
        } else {
            callback.onRefuse();
        }
    }
}
