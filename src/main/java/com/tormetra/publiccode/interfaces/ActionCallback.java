package com.tormetra.publiccode.interfaces;

/**
 * Receives the button actions of a bar, as a number.
 */
public interface ActionCallback {
    /**
     * For the find-in-page bar: 1 previous match, 2 next match, 3 clear the highlights, 4 close.
     */
    void onFindAction(int mode);
}
