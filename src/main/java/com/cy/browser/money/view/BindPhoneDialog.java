/*
 * Builds one of three phone dialogs from a layout picked by style, then routes every known button
 * to the activity. The Builder keeps the inflated view, so its getters work only after build and
 * return null for ids the chosen layout lacks. Call setStyle, setActivity and setPhone before
 * build, since build reads them once.
 */
package com.cy.browser.money.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.browser.R;

/**
 * The phone dialogs of the account screens. Style 26 asks for the phone number (login), 27 for the
 * code sent to it (login), 6 binds a phone with number and code on one form. The buttons report to
 * the activity set on the builder, which handles them by id.
 */
public class BindPhoneDialog extends Dialog {
    /**
     * Button ids across all three layouts; each layout holds only some of them, and build skips
     * the ones it cannot find.
     */
    private static final int[] BUTTON_IDS = {R.id.btn_send_code, R.id.login_btn_code, R.id.login_dialog_cancel,
            R.id.money_send_verify_code_btn, R.id.bind_phone_close, R.id.bind_phone_ok};

    /**
     * Private, so dialogs are made only through Builder.build.
     */
    private BindPhoneDialog(Context context) {
        super(context, R.style.BindPhoneDialog);
    }

    public static class Builder {
        private final Context context;
        /**
         * 0 until set, which gives the same phone-number layout as 26.
         */
        private int style;
        private Activity activity;
        private String phone;
        private int state;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        /**
         * The activity (a View.OnClickListener) that gets the dialog's button clicks.
         */
        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        /**
         * The number the code went to; state 1 means the code was sent, 0 that sending failed.
         */
        public void setPhone(String phone, int state) {
            this.phone = phone;
            this.state = state;
        }

        public BindPhoneDialog build() {
            BindPhoneDialog dialog = new BindPhoneDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 27 and 6 pick their own layouts; any other value, including 26 and the default 0,
            // gives the phone-number layout.
            int layout = style == 27 ? R.layout.dialog_login_code
                    : style == 6 ? R.layout.dialog_bind_phone : R.layout.dialog_login_phone;
            // Inflated without a parent, so the root's layout params do not come from a container.
            view = LayoutInflater.from(context).inflate(layout, null);
            dialog.setContentView(view);
            for (int id : BUTTON_IDS) {
                View button = view.findViewById(id);
                // Listeners are set only when the activity implements View.OnClickListener; a null
                // or other activity leaves every button without a click handler.
                if (button != null && activity instanceof View.OnClickListener) {
                    button.setOnClickListener((View.OnClickListener) activity);
                }
            }
            if (style == 27) {
                ((TextView) view.findViewById(R.id.login_code_tip)).setText(state == 1
                        ? context.getString(R.string.code_sent_to, phone) : context.getString(R.string.code_send_failed));
            } else if (style == 6) {
                final Button send = getSendCodeButton();
                // Disabled until the number field holds 11 characters.
                send.setEnabled(false);
                getPhoneEdit().addTextChangedListener(new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    // Sending is offered for an 11-digit number, except while the countdown runs.
                    public void afterTextChanged(Editable s) {
                        // The button label tells the countdown apart: a label such as 59 is all
                        // digits and is left alone, while a word label is updated.
                        if (!TextUtils.isDigitsOnly(send.getText())) {
                            // Only the length is checked here, not whether the characters are
                            // digits.
                            boolean ok = s.length() == 11;
                            send.setEnabled(ok);
                            send.setBackgroundResource(ok ? R.drawable.send_code_enabled : R.drawable.send_code_disabled);
                        }
                    }
                });
            }
            return dialog;
        }

        /**
         * These getters read the view set in build, so calling one earlier fails; each returns
         * null when the layout lacks the id.
         */
        public VerificationCodeInput getCodeInput() {
            return view.findViewById(R.id.login_code_input);
        }

        public EditText getPhoneInput() {
            return view.findViewById(R.id.login_phone_input);
        }

        public EditText getPhoneEdit() {
            return view.findViewById(R.id.bind_phone_number);
        }

        public Button getSendCodeButton() {
            return view.findViewById(R.id.money_send_verify_code_btn);
        }

        public TextView getErrorView() {
            return view.findViewById(R.id.bind_phone_error);
        }

        public EditText getCodeEdit() {
            return view.findViewById(R.id.bind_phone_code);
        }
    }
}
