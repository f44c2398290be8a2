/*
 * Shows or hides the back image along with its bars. A null image is ignored, and hiding uses
 * GONE, so the image frees its layout space.
 */
package com.cy.browser.utils;

import android.view.View;
import android.widget.ImageView;

/**
 * The video back button follows the bars: shown with them, hidden with them.
 */
public class BackIconHelper {

    public static void setBackImageState(ImageView backImage, boolean shown) {
        if (backImage != null) {
            backImage.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
