/*
 * Callback carrying a view, its item position and a slide flag.
 */
package com.cy.browser.adapter;

import android.view.View;

public interface ItemActionListener {

    void onItemChanged(View view, int position, boolean slide);

}
