/*
 * Reads the primary clipboard once, in the constructor, and builds one line of text from it. The
 * line never changes afterwards, even if the clipboard does. A tap passes that line, prefix
 * included, to the listener, which is read at tap time.
 */
package com.cy.browser.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cy.browser.R;
import com.cy.browser.utils.BrowserUtils;

/**
 * Row above the quick-input keys offering the copied text: "访问:<text>" for an address,
 * "搜索:<text>" for anything else. A tap hands that whole line to the listener.
 */
public class TopCopyView extends TextView {

    public interface OnButtonClickListener {
        void onButtonClick(String text);
    }

    private OnButtonClickListener listener;
    /**
     * Stays empty when the clipboard has no usable text.
     */
    private String line = "";

    public TopCopyView(Activity activity) {
        super(activity);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        int pad = BrowserUtils.dpToPx(12);
        setPadding(pad, 0, pad, 0);
        setBackgroundColor(getResources().getColor(R.color.quick_bar_bg));
        setTextColor(getResources().getColor(R.color.quick_bar_text));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A missing clipboard service or an empty clip leaves the line empty.
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
            // Trimmed, so text made only of whitespace counts as nothing to offer.
            String copied = clip.getItemAt(0).getText().toString().trim();
            if (!copied.isEmpty()) {
                // BrowserUtils.isValidUrl picks between the two prefixes, and the copied text
                // follows the colon unchanged.
                line = (BrowserUtils.isValidUrl(copied) ? "访问" : "搜索") + ":" + copied;
            }
        }
        // Set even when empty; callers use isInFront to decide whether to show the row.
        setText(line);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Listeners receive the whole prefixed line, not just the copied text.
                    listener.onButtonClick(line);
                }
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * True when there is copied text to offer.
     */
    public boolean isInFront() {
        return !line.isEmpty();
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
