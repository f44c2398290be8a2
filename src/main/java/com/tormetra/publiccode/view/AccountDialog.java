/*
 * Builds one of two account dialogs from a shared layout. The builder's setters only store the
 * type, login mode and owner, and build reads them to choose the text and buttons. The restore
 * dialog keeps its cancel button and hands the confirm tap to the callback held by
 * CallbackManager, leaving dismissal to that callback's owner; the conflict dialog hides cancel
 * and closes on confirm.
 */
package com.tormetra.publiccode.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.permission.CallbackManager;

/**
 * Account prompts after a sign-in: type 3 offers to restore an account that is being deleted,
 * type 2 tells of a login conflict for the WeChat (login mode 1) or QQ account.
 */
public class AccountDialog extends Dialog {

    private AccountDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }

    public static class Builder {
        private final Context context;
        private int type;
        private int loginMode;
        private Activity owner;

        public Builder(Context context) {
            this.context = context;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setLoginMode(int loginMode) {
            this.loginMode = loginMode;
        }

        public void setOwner(Activity owner) {
            this.owner = owner;
        }

        public AccountDialog build() {
            final AccountDialog dialog = new AccountDialog(context);
            dialog.setContentView(R.layout.dialog_account);
            if (owner != null) {
                // Set only when given; otherwise the dialog has no owner activity.
                dialog.setOwnerActivity(owner);
            }
            TextView message = dialog.findViewById(R.id.account_dialog_message);
            TextView confirm = dialog.findViewById(R.id.account_dialog_confirm);
            View cancel = dialog.findViewById(R.id.account_dialog_cancel);
            cancel.setOnClickListener(v -> dialog.dismiss());
            // Only 3 means restore; 2, 0 or any other type shows the conflict message.
            if (type == 3) {
                // Restoring goes through the callback the owner registered; the owner dismisses.
                message.setText(R.string.lib_account_restore);
                confirm.setText(R.string.lib_account_restore_ok);
                // The type, 3, is passed as the result, and the callback is looked up at tap time,
                // not at build time.
                confirm.setOnClickListener(v -> CallbackManager.getInstance().getCallback().onResult(type));
            } else {
                // Login mode 1 picks the WeChat string and any other value the QQ one, before it
                // is formatted into the message.
                message.setText(context.getString(R.string.lib_account_conflict,
                        context.getString(loginMode == 1 ? R.string.lib_account_wechat : R.string.lib_account_qq)));
                cancel.setVisibility(View.GONE);
                confirm.setOnClickListener(v -> dialog.dismiss());
            }
            return dialog;
        }
    }
}
