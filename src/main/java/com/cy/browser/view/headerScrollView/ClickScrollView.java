/*
 * Adds nothing to ScrollView except its two constructors. The second one lets the layout inflater
 * build it from XML attributes.
 */
package com.cy.browser.view.headerScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Plain vertical scroll view of the home page, used when the header layout is not shown.
 */
public class ClickScrollView extends ScrollView {
    public ClickScrollView(Context context) {
        super(context);
    }

    public ClickScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
