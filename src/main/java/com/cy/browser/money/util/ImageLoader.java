/*
 * Static helper around Glide that loads a URL into an ImageView. For a null or empty URL it
 * cancels any pending Glide request for the view and clears its drawable, so a reused view does
 * not keep an old picture.
 */
package com.cy.browser.money.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture from its address into an image view; an empty address clears the view.
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, ImageView imageView) {
        if (url == null || url.isEmpty()) {
            Glide.with(context).clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }
}
