package com.tormetra.publiccode.interfaces;

import android.widget.EditText;

/**
 * Callbacks of the find-in-page bar; the listener runs the search on the page.
 */
public interface WebFindListener extends ActionCallback {
    /** Finds all matches of the text in the page. */
    void onFindText(String text);

    /** The bar's search field, which the keyboard should open on. */
    void onFindInput(EditText input);
}
