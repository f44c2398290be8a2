/*
 * Adapts PermissionTipDialog's OnDialogListener to its own three-method Callback. Confirm maps to
 * going to the settings and the secondary button maps to refusing, while cancel passes straight
 * through. type is handed to the base dialog unchanged.
 */
package com.cy.browser.view.dialog;

import android.content.Context;

/**
 * Asks the user to grant a refused permission in the app's system settings: the permission tip
 * dialog, whose confirm button goes to the settings and whose secondary button refuses.
 */
public class CameraPermissionDialog extends PermissionTipDialog {

    public interface Callback {
        void onGoToSettings();

        void onCancel();

        void onRefuse();
    }

    public CameraPermissionDialog(Context context, Callback callback, int type) {
        super(context, new OnDialogListener() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onConfirm() {
                callback.onGoToSettings();
            }

            @Override
            public void onSecondary() {
                callback.onRefuse();
            }
        }, type);
    }

    public void setContentText(String text) {
        // A public wrapper over the base dialog's setTipText.
        setTipText(text);
    }
}
