/*
 * Inflates the bottom_adblock layout and wires its two buttons, both of which end in close. close
 * removes this view from its parent and hides the parent only when no other children are left, so
 * the panel can share a container with others.
 */
package com.cy.browser.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cy.browser.R;
import com.cy.browser.view.BrowserWebView;

/**
 * Bottom panel telling that ads were blocked on the current page. "Report" sends the page's ad
 * info through the page's toApp object, as the more-menu's ad-info item does; "close" takes the
 * panel away.
 */
public class AdBlockdBottom extends FrameLayout {

    public AdBlockdBottom(final Activity activity, final BrowserWebView webView) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.bottom_adblock, this);
        findViewById(R.id.adblock_report).setOnClickListener(v -> {
            // The script's result is discarded; the toast and the close follow as soon as the
            // script has been sent.
            webView.loadJs("toApp.uploadAdInfo(1, 0, navigator.userAgent, document.URL);");
            Toast.makeText(activity, R.string.adblock_reported, Toast.LENGTH_SHORT).show();
            close();
        });
        findViewById(R.id.adblock_close).setOnClickListener(v -> close());
    }

    /**
     * Spans the width its parent offers, whatever layout params it was added with.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    private void close() {
        ViewGroup parent = (ViewGroup) getParent();
        // Nothing happens if the panel was already removed, so a second tap does no harm.
        if (parent != null) {
            parent.removeView(this);
            // Other panels in the same container keep it visible; only removing the last one hides
            // it.
            if (parent.getChildCount() == 0) {
                parent.setVisibility(View.GONE);
            }
        }
    }
}
