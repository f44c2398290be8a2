/*
 * Shows a title-less prompt on the shared two-button layout and sends each button to one method of
 * the given callback. Both click handlers dismiss the dialog before calling back, so the callback
 * can open another dialog or screen without this one still showing. The setters only change text,
 * so they can be called before or after the dialog is shown.
 */
package com.cy.browser.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.cy.browser.R;

/**
 * The rating prompt: a message with a "no" and a "rate" button.
 */
public class CommentDialog extends Dialog {

    public interface Callback {
        void onNoComment();

        void onComment();
    }

    private final TextView messageView;
    private final TextView noCommentButton;
    private final TextView commentButton;

    /**
     * The layout must contain dialog_message, dialog_left and dialog_right. The callback is called
     * on every click without a null check.
     */
    public CommentDialog(Context context, final Callback callback, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_two_buttons);
        messageView = findViewById(R.id.dialog_message);
        noCommentButton = findViewById(R.id.dialog_left);
        commentButton = findViewById(R.id.dialog_right);
        noCommentButton.setOnClickListener(v -> {
            dismiss();
            callback.onNoComment();
        });
        commentButton.setOnClickListener(v -> {
            dismiss();
            callback.onComment();
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setNoCommentText(String text) {
        noCommentButton.setText(text);
    }

    public void setCommentText(String text) {
        commentButton.setText(text);
    }
}
