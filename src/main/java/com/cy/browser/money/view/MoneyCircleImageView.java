/*
 * A round avatar view that adds nothing to CircleImageView; both constructors pass straight
 * through, so it can be built in code or inflated from layout XML.
 */
package com.cy.browser.money.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cy.browser.view.CircleImageView;

/**
 * The round avatar of the personal centre.
 */
public class MoneyCircleImageView extends CircleImageView {
    public MoneyCircleImageView(Context context) {
        super(context);
    }

    public MoneyCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
