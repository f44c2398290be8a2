/*
 * Builds a one-off dialog on the permission tip layout with fixed text and the secondary button
 * hidden, which leaves cancel and confirm. Nothing is kept after the call; the dialog lives only
 * in its listeners. Cancel only dismisses the dialog. Confirm dismisses it, then runs the given
 * action.
 */
package com.cy.browser.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cy.browser.R;

/**
 * Explains that all-files access is needed; confirming runs the caller's action, which opens the
 * system page where the user grants it.
 */
public class StorageAccessDialog {

    public static void showDialog(Activity activity, final Runnable onGoToSettings) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_permission_tip);
        ((TextView) dialog.findViewById(R.id.permission_tip_content)).setText(R.string.storage_access_tip);
        dialog.findViewById(R.id.permission_tip_secondary).setVisibility(View.GONE);
        dialog.findViewById(R.id.permission_tip_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.permission_tip_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            // Runs after the dismiss. The action must not be null.
            onGoToSettings.run();
        });
        dialog.show();
    }
}
