/*
 * A bare View with only a context constructor. It adds no drawing or touch handling of its own.
 */
package com.cy.browser.yuedu.page;

import android.content.Context;
import android.view.View;

/**
 * The reader's page layer, laid over the reader web view while a novel is read page by page.
 */
public class PageView extends View {

    public PageView(Context context) {
        super(context);
    }
}
