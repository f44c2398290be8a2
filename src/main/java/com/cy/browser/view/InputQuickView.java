/*
 * Builds one equal-width TextView for each entry of the quick_input_keys string array and passes
 * the tapped key's text to a single listener. The listener can be set after construction, because
 * each click reads the field at tap time.
 */
package com.cy.browser.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.browser.R;

/**
 * Row of quick-input keys shown above the soft keyboard while the address bar is edited. A tap
 * hands the key's text to the listener, which inserts it at the cursor.
 */
public class InputQuickView extends LinearLayout {

    public interface OnButtonClickListener {
        void onButtonClick(String text);
    }

    private OnButtonClickListener listener;

    public InputQuickView(Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.quick_bar_bg));
        // Key labels come from resources, and each click listener captures its own key string.
        for (final String key : getResources().getStringArray(R.array.quick_input_keys)) {
            TextView button = new TextView(activity);
            button.setText(key);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(getResources().getColor(R.color.quick_bar_text));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that come before a listener is set are ignored.
                    if (listener != null) {
                        listener.onButtonClick(key);
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally, so with 5 keys each gets a fifth.
            addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        // Only hides the row; it stays in its parent and can be shown again.
        setVisibility(GONE);
    }
}
