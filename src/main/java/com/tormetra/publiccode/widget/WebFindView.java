/*
 * Inflates the find bar into itself and wires each control to the listener given at construction.
 * Actions go as codes, 1 previous, 2 next, 3 clear and 4 close, and text changes go as the field's
 * whole text. The constructor focuses the field and hands it to the listener before returning;
 * afterwards only applyTitle changes the count line.
 */
package com.tormetra.publiccode.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.interfaces.WebFindListener;

/**
 * Find-in-page bar: a search field, the match count, previous, next and close. It reports to the
 * listener, which runs the search on the page.
 */
public class WebFindView extends LinearLayout {
    /** The search field. */
    public View focusTarget;
    private final TextView titleView;

    public WebFindView(Context context, final WebFindListener listener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.web_find_view, this);
        EditText input = findViewById(R.id.find_input);
        // Public so outside code can reach the field; it is the same view passed to onFindInput.
        focusTarget = input;
        titleView = findViewById(R.id.find_count);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field clears the highlights; any other text searches the page again.
                if (s.length() == 0) {
                    // Sent on every emptying, including deleting the last character.
                    listener.onFindAction(3);
                    applyTitle(false, "");
                } else {
                    // Every edit sends the full text, so typing "abc" sends "a", "ab" and then
                    // "abc".
                    listener.onFindText(s.toString());
                }
            }
        });
        findViewById(R.id.find_prev).setOnClickListener(v -> listener.onFindAction(1));
        findViewById(R.id.find_next).setOnClickListener(v -> listener.onFindAction(2));
        findViewById(R.id.find_close).setOnClickListener(v -> listener.onFindAction(4));
        input.requestFocus();
        listener.onFindInput(input);
    }

    /**
     * Shows the match count message (e.g. "2/5"), or hides it.
     */
    public void applyTitle(boolean visible, String message) {
        // The message is set even when hidden; an emptied field stores "" here.
        titleView.setText(message);
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
