/*
 * A vertical LinearLayout combined with a gesture watcher. onMeasure first measures as usual and
 * then measures the last child again at the container's full height. dispatchTouchEvent only
 * watches events. It turns moves larger than the touch slop into a direction and calls the
 * show/hide callback when that direction changes. Page switches are reported separately through
 * setCurrentPage.
 */
package com.cy.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical container of the browser page: the top bar area followed by the content, which gets the
 * container's full height, so scrolling the container by the bar's height (ViewAnimUtils) hides
 * the bar and the content still fills the screen. It watches the vertical drags passing through it
 * and reports the direction: 0 when the page is dragged up (bars should hide), 1 when dragged down
 * (bars should show), once per gesture and again on each change of direction.
 */
public class MyNestedScrollParent extends LinearLayout {

    public interface OnChangePageCallback {
        void onChangePage(int page);
    }

    public interface OnShowHideAnimationCallback {
        void onShowHide(int direction);
    }

    private OnChangePageCallback changePageCallback;
    private OnShowHideAnimationCallback showHideCallback;
    private final int touchSlop;
    private float lastY;
    /**
     * -1 means no direction has been reported yet in this gesture, so the first move past the slop
     * always reports.
     */
    private int lastDirection = -1;
    /**
     * -1 before any page is set, so the first call to setCurrentPage always notifies.
     */
    private int currentPage = -1;

    public MyNestedScrollParent(Context context) {
        this(context, null);
    }

    public MyNestedScrollParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnChangePageCallback(OnChangePageCallback callback) {
        this.changePageCallback = callback;
    }

    public void setOnShowHideAnimationCallback(OnShowHideAnimationCallback callback) {
        this.showHideCallback = callback;
    }

    /**
     * Reports a switch between the web page (0) and the home page (any other value).
     */
    public void setCurrentPage(int page) {
        // Repeated calls with the same page are ignored.
        if (page != currentPage) {
            currentPage = page;
            if (changePageCallback != null) {
                changePageCallback.onChangePage(page);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        // With a single child there is no bar above the content, so the normal measurement is
        // kept.
        if (count > 1) {
            View content = getChildAt(count - 1);
            // Measured again after super, so it uses the container's final height. For example, a
            // 1920 px container gives the content 1920 px even below a 144 px bar.
            content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // A new gesture may report again, even in the same direction as the last one.
                lastDirection = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                // Small moves add up against the same lastY, which only advances once the total
                // move passes the slop.
                if (Math.abs(dy) > touchSlop) {
                    // A negative dy means the finger is moving up. With a slop of 24, a move from
                    // y 500 to 470 gives dy -30, which is direction 0.
                    int direction = dy < 0 ? 0 : 1;
                    lastY = ev.getY();
                    if (direction != lastDirection) {
                        lastDirection = direction;
                        if (showHideCallback != null) {
                            showHideCallback.onShowHide(direction);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Every event is passed on, because this view never consumes the events itself.
        return super.dispatchTouchEvent(ev);
    }
}
