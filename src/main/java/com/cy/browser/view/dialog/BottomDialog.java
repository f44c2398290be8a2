/*
 * Inflates the bottom_default_hint layout. Both buttons take the strip out of its parent, and the
 * set button then starts SetDefaultActivity.
 */
package com.cy.browser.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cy.browser.R;
import com.cy.browser.SetDefaultActivity;

/**
 * Bottom strip suggesting to make this browser the default one: "set" opens the set-default
 * screen, "close" takes the strip (and its container) away.
 */
public class BottomDialog extends FrameLayout {

    public BottomDialog(final Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.bottom_default_hint, this);
        findViewById(R.id.default_hint_set).setOnClickListener(v -> {
            // Closed before the activity starts, so the strip is gone when the user comes back.
            close();
            activity.startActivity(new Intent(activity, SetDefaultActivity.class));
        });
        findViewById(R.id.default_hint_close).setOnClickListener(v -> close());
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
        // A strip that is already detached is ignored.
        if (parent != null) {
            parent.removeView(this);
            // Unlike the ad-block panel, this hides the container whether or not other children
            // remain.
            parent.setVisibility(View.GONE);
        }
    }
}
