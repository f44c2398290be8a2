/*
 * Builds a horizontal row of single-digit number boxes in code and moves focus between them as
 * digits are typed or deleted. Each box gets a text watcher that advances focus and runs
 * checkComplete, and a key listener that steps back on delete. The watcher and listener find their
 * neighbours through the shared boxes array, which the constructor loop fills. checkComplete
 * assembles the code only when no box is empty.
 */
package com.cy.browser.money.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cy.browser.R;

/**
 * Row of one-digit boxes for a verification code. Typing a digit moves to the next box, delete on
 * an empty box goes back; when every box holds a digit the listener gets the whole code.
 */
public class VerificationCodeInput extends LinearLayout {
    /**
     * Number of boxes and of digits in a code; the array, the loop and the focus bounds all follow
     * it.
     */
    private static final int BOX_COUNT = 4;

    public interface OnCompleteListener {
        void onComplete(String content);
    }

    private OnCompleteListener listener;
    private final EditText[] boxes = new EditText[BOX_COUNT];

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < BOX_COUNT; i++) {
            // Copied into a final local because the watcher and the key lambda need the box's
            // position after the loop has moved on.
            final int index = i;
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // LengthFilter(1) caps each box at one character, so length 1 in the watcher means the
            // box is filled.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setBackgroundResource(R.drawable.code_box);
            box.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // Only a filled box advances; clearing a box to length 0 leaves focus where it
                    // is.
                    if (s.length() == 1) {
                        // The last box has no successor, so typing there only runs the
                        // completeness check.
                        if (index + 1 < BOX_COUNT) {
                            boxes[index + 1].requestFocus();
                        }
                        // Runs on every fill, so once all four boxes hold digits, changing any one
                        // box fires the listener again with the new code.
                        checkComplete();
                    }
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Reacts only on key down, so one press clears one box; a delete on a box that
                // still holds its digit falls through, and the box deletes that digit itself.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && boxes[index].length() == 0 && index > 0) {
                    // Clears the previous digit as well as moving there, so one delete from an
                    // empty third box empties the second box and focuses it.
                    boxes[index - 1].setText("");
                    boxes[index - 1].requestFocus();
                    // Consumes the event so the empty box gets no further delete handling.
                    return true;
                }
                return false;
            });
            boxes[i] = box;
            // Width 0 with weight 1 gives each box an equal share of the row.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(8, 0, 8, 0);
            addView(box, params);
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Returns at the first empty box, so for boxes 1,2,_,4 nothing is sent; for 1,2,3,4 the
     * listener gets "1234". If no listener is set, the code is dropped.
     */
    private void checkComplete() {
        StringBuilder code = new StringBuilder();
        for (EditText box : boxes) {
            if (box.length() == 0) {
                return;
            }
            code.append(box.getText());
        }
        if (listener != null) {
            listener.onComplete(code.toString());
        }
    }
}
