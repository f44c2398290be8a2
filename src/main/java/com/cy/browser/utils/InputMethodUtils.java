/*
 * Animates a panel's vertical position over 250 ms with ViewPropertyAnimator. animateIn starts the
 * panel one height above its place and slides it down; slideOut slides it up by its height and
 * then hides it. Both set the shared animating flag at the start and clear it when the animation
 * ends, so callers can tell that a slide is in progress.
 */
package com.cy.browser.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Slides a search panel in from the top and out again, optionally with the soft keyboard.
 * animating is true while a slide runs.
 */
public class InputMethodUtils {
    public static boolean animating = false;
    private static final long DURATION = 250;

    public static void animateIn(Context context, final View view, final boolean showKeyboard) {
        animating = true;
        view.setVisibility(View.VISIBLE);
        // Uses the current height, so a view not yet laid out (height 0) appears in place without
        // a visible slide.
        view.setTranslationY(-view.getHeight());
        view.animate().translationY(0).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (showKeyboard) {
                    // The keyboard waits until the slide ends, and it is shown for the focused
                    // child if there is one, otherwise for the view itself.
                    view.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view.findFocus() != null ? view.findFocus() : view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }).start();
    }

    public static void slideOut(Context context, final View view, boolean hideKeyboard) {
        animating = true;
        if (hideKeyboard) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the slide starts, using the view's window token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        view.animate().translationY(-view.getHeight()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                // The translation is reset after hiding, so the next animateIn starts from a clean
                // state and a visible view is never left offset.
                view.setTranslationY(0);
                animating = false;
            }
        }).start();
    }
}
