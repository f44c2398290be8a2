/*
 * A sliding bottom panel whose open or closed state is kept in expanded. showMenu toggles it,
 * openMenu only opens it, closeMenu slides it shut, and closeInstantly snaps it shut. Both opening
 * and closing cancel the content view's running animation first, so rapid taps reverse the slide
 * from its current position instead of queuing. The overlay is optional and is set later through
 * setAlphaView, so every path checks it for null.
 */
package com.cy.browser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cy.browser.R;

/**
 * The bottom "more" panel: it inflates the menu layout as its content view, slides it up over a
 * dim overlay when opened and down again when closed. A tap on the overlay closes it.
 */
public abstract class BaseMoreMenuBar extends FrameLayout {
    private static final long DURATION = 200;
    protected Context context;
    protected View contentView;
    /**
     * True from the start of an open until a close begins. Every entry point checks it, so a
     * repeated open or close does nothing.
     */
    protected boolean expanded;
    private View alphaView;

    public BaseMoreMenuBar(Activity activity) {
        super(activity);
        context = activity;
        // Inflated with this view as parent only to get fitting layout params; it is not attached
        // here but added on the next line.
        contentView = LayoutInflater.from(activity).inflate(R.layout.bottom_more_menu, this, false);
        addView(contentView);
    }

    /**
     * Spans the width its parent offers, whatever layout params it was added with.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    /**
     * The dim overlay shown behind the open panel.
     */
    public void setAlphaView(View view) {
        alphaView = view;
        alphaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
    }

    /**
     * Opens the panel when it is closed and closes it when it is open.
     */
    public void showMenu(int menuType) {
        if (expanded) {
            closeMenu();
            return;
        }
        expanded = true;
        setVisibility(VISIBLE);
        if (alphaView != null) {
            alphaView.setVisibility(VISIBLE);
        }
        contentView.animate().cancel();
        // Before the first layout the height is 0, so the screen height is used as the off-screen
        // start. This keeps the panel hidden until it slides in.
        contentView.setTranslationY(contentView.getHeight() > 0 ? contentView.getHeight() : getResources().getDisplayMetrics().heightPixels);
        // setListener(null) removes the close listener left on the shared animator, which would
        // otherwise hide the panel when this open ends.
        contentView.animate().translationY(0).setDuration(DURATION).setListener(null).start();
    }

    public void openMenu() {
        // Because of this guard, openMenu never closes a panel that is already open, unlike
        // showMenu.
        if (!expanded) {
            showMenu(1);
        }
    }

    public void closeMenu() {
        if (!expanded) {
            return;
        }
        expanded = false;
        if (alphaView != null) {
            alphaView.setVisibility(GONE);
        }
        contentView.animate().cancel();
        contentView.animate().translationY(contentView.getHeight()).setDuration(DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // An open that cancels this slide can still set off the end callback. The
                        // check keeps the reopened panel visible.
                        if (!expanded) {
                            setVisibility(GONE);
                        }
                    }
                }).start();
    }

    /**
     * Closes without the slide.
     */
    public void closeInstantly() {
        expanded = false;
        contentView.animate().cancel();
        // Clears any partial offset left by the cancelled slide.
        contentView.setTranslationY(0);
        setVisibility(GONE);
        if (alphaView != null) {
            alphaView.setVisibility(GONE);
        }
    }
}
