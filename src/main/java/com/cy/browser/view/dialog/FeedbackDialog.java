/*
 * Builds a title-less two-button prompt on the same layout as the rating prompt, and adds an input
 * line. The private constructor inflates the layout and finds the views. Each public constructor
 * then attaches click handlers for one of two callback shapes. The setters only store text;
 * refreshContent reads that text to hide empty parts, so it is called after them. applyLayout
 * changes the window width, and markShown writes the shown flag to preferences.
 */
package com.cy.browser.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.browser.R;
import com.cy.browser.utils.PreferenceHelper;

/**
 * Two-button prompt with a message and an optional input line. The left button is "feedback" or
 * "cancel", the right one "rate" or "confirm", depending on the callback it was built with.
 */
public class FeedbackDialog extends Dialog {

    /**
     * The feedback prompt's choices.
     */
    public interface Callback {
        void onFeedback();

        void onRate();
    }

    /**
     * Cancel is bound to the left button and confirm to the right.
     */
    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Adds no methods; an instance is accepted by the OnDialogClickListener constructor.
     */
    public interface Listener extends OnDialogClickListener {
    }

    private final TextView messageView;
    private final EditText inputView;
    private final TextView leftButton;
    private final TextView rightButton;

    /**
     * onFeedback is bound to the left button and onRate to the right. Each click dismisses the
     * dialog first, then calls back.
     */
    public FeedbackDialog(Context context, final Callback callback, int themeResId) {
        this(context, themeResId);
        leftButton.setOnClickListener(v -> {
            dismiss();
            callback.onFeedback();
        });
        rightButton.setOnClickListener(v -> {
            dismiss();
            callback.onRate();
        });
    }

    /**
     * Same wiring as the Callback constructor, with onCancel on the left button and onConfirm on
     * the right.
     */
    public FeedbackDialog(Context context, final OnDialogClickListener listener, int themeResId) {
        this(context, themeResId);
        leftButton.setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
        rightButton.setOnClickListener(v -> {
            dismiss();
            listener.onConfirm();
        });
    }

    /**
     * Only the public constructors call this. It leaves both buttons without listeners, which the
     * caller adds right after.
     */
    private FeedbackDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_two_buttons);
        messageView = findViewById(R.id.dialog_message);
        inputView = findViewById(R.id.dialog_input);
        leftButton = findViewById(R.id.dialog_left);
        rightButton = findViewById(R.id.dialog_right);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Writes the same view as setMessage, so whichever of the two runs last decides the text.
     */
    public void setContent(String content) {
        messageView.setText(content);
    }

    public void setFeedbackText(String text) {
        leftButton.setText(text);
    }

    /**
     * Writes the same left button as setFeedbackText. setRateText and setConfirmText likewise
     * share the right button.
     */
    public void setCancelText(String text) {
        leftButton.setText(text);
    }

    public void setRateText(String text) {
        rightButton.setText(text);
    }

    public void setConfirmText(String text) {
        rightButton.setText(text);
    }

    /**
     * The input line shows only with a non-empty hint.
     */
    public void setInputHint(String hint) {
        inputView.setHint(hint);
        // A null or empty hint gives GONE. For example, setInputHint("") hides the line, while
        // setInputHint("Name") shows it.
        inputView.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides the parts left without text.
     */
    public void refreshContent() {
        // Uses the texts as they are at this moment. A setter called afterwards does not show a
        // hidden part again until this runs once more.
        messageView.setVisibility(TextUtils.isEmpty(messageView.getText()) ? View.GONE : View.VISIBLE);
        leftButton.setVisibility(TextUtils.isEmpty(leftButton.getText()) ? View.GONE : View.VISIBLE);
        rightButton.setVisibility(TextUtils.isEmpty(rightButton.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sizes the shown dialog to 85% of the screen width.
     */
    public void applyLayout() {
        Window window = getWindow();
        // getWindow can return null; the size is then left unchanged.
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Only the width changes. For example, a 1080 px wide display gives (int) (1080 *
            // 0.85f) = 918 px.
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setAttributes(lp);
        }
    }

    /**
     * Records that the feedback prompt has been shown.
     */
    public void markShown() {
        PreferenceHelper.setFeedback(getContext(), true);
    }
}
