/*
 * Builds a loading dialog from its layout: setType only stores the choice, and build sets the tip
 * text and shows it only for type 1.
 */
package com.tormetra.publiccode.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tormetra.publiccode.R;

/**
 * A centred loading spinner; type 1 also shows the tip text under it.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
    }

    public static class Builder {
        private final Context context;
        private int type;

        public Builder(Context context) {
            this.context = context;
        }

        public void setType(int type) {
            this.type = type;
        }

        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setContentView(R.layout.dialog_loading);
            TextView tip = dialog.findViewById(R.id.tipTextView);
            tip.setText(R.string.lib_loading);
            // Type 0, the default, and any other value hide the tip.
            tip.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
            // Touches outside don't close it; the back key is governed separately by
            // setCancelable.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
