/*
 * Lays out the adapter's tiles in pages of colCount by rowCount cells, side by side horizontally,
 * and scrolls by whole page widths. One touch state machine handles paging, edit mode and drag
 * reordering. Child views mirror the adapter's list index for index, so every reorder or removal
 * changes both in the same way. The Scroller animates page snaps through computeScroll.
 * setReady(true) must be called before touches are handled, and rowCount must be above zero before
 * anything is laid out.
 */
package com.cy.browser.view.mainlable.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.cy.browser.R;
import com.cy.browser.listener.AddPageListener;
import com.cy.browser.listener.EditModeListener;
import com.cy.browser.listener.PageChangeListener;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.view.label.adapter.LabelAdapter;

/**
 * Paged grid of the label editor: colCount x rowCount tiles a page, pages side by side and swiped
 * horizontally. A long press on a tile enters edit mode (delete marks show) and drags the tile;
 * moving it over another tile reorders the labels, holding it at a side edge turns the page.
 * Touches are handled once the layout is ready.
 */
public class ScrollLayout extends ViewGroup {
    /**
     * Duration of a page snap animation, in milliseconds.
     */
    private static final int SNAP_MS = 300;
    /**
     * Minimum gap between two edge page turns in a drag. Holding a tile at the edge therefore
     * turns one page per 800 ms instead of one per move event.
     */
    private static final int EDGE_WAIT_MS = 800;
    private LabelAdapter adapter;
    private AddPageListener addPageListener;
    private PageChangeListener pageChangeListener;
    private EditModeListener editModeListener;
    /**
     * rowCount starts at 0, so perPage is 0 until setRowCount is called.
     */
    private int colCount = 4;
    private int rowCount;
    private int currentPage;
    /**
     * Pages announced to addPageListener so far. updatePages raises it and removeItem lowers it.
     */
    private int pageCount;
    private boolean ready;
    private boolean editMode;
    private final Scroller scroller;
    private final int touchSlop;
    private final int cellHeight;
    /**
     * downX and downY hold the gesture start; lastX holds the previous event's x, used for
     * scrolling step by step.
     */
    private float downX, downY, lastX;
    /**
     * Tile index under the last ACTION_DOWN, or -1 when no tile is there.
     */
    private int pressedIndex = -1;
    private View dragView;
    /**
     * Current child index of the dragged tile. It is kept equal to the list index as the tile
     * moves.
     */
    private int dragIndex = -1;
    /**
     * Time in milliseconds of the last edge page turn.
     */
    private long lastEdgeTurn;
    /**
     * Posted on each down after the long-press timeout. It is removed once the finger moves past
     * the slop or lifts.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        cellHeight = BrowserUtils.dpToPx(90);
    }

    public void setOnAddPage(AddPageListener listener) {
        addPageListener = listener;
    }

    public void setOnPageChangedListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnEditModeListener(EditModeListener listener) {
        editModeListener = listener;
    }

    /**
     * Requires a non-null adapter and rebuilds one child per entry. Each delete mark looks up its
     * tile's index when clicked, so the removal stays correct after reordering.
     */
    public void setLabelAdapter(LabelAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final View child = adapter.getView(i, null, this);
            child.findViewById(R.id.label_delete).setOnClickListener(v -> removeItem(indexOfChild(child)));
            addView(child);
        }
        updatePages();
    }

    /**
     * Announces more pages if the new size needs them. pageCount never shrinks here.
     */
    public void setColCount(int colCount) {
        this.colCount = colCount;
        updatePages();
        requestLayout();
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
        updatePages();
        requestLayout();
    }

    /**
     * Jumps without animation and does not call the page listener. A negative page becomes 0.
     */
    public void setCurrentPage(int page) {
        currentPage = Math.max(0, page);
        scrollTo(currentPage * getWidth(), 0);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Back to the first page.
     */
    public void resetPages() {
        setCurrentPage(0);
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    private int perPage() {
        return colCount * rowCount;
    }

    /**
     * Announces each page the labels need beyond those already announced.
     */
    private void updatePages() {
        if (adapter == null || perPage() <= 0) {
            return;
        }
        // Ceiling division. For example, 9 labels at 8 per page give (9 + 7) / 8 = 2 pages, and 0
        // labels still give 1 page.
        int pages = Math.max(1, (adapter.getCount() + perPage() - 1) / perPage());
        // Announces each new page index in order. For example, going from 1 to 3 pages calls
        // onAddPage(1, true), then onAddPage(2, true).
        while (pageCount < pages) {
            if (addPageListener != null) {
                addPageListener.onAddPage(pageCount, true);
            }
            pageCount++;
        }
    }

    /**
     * indexOfChild gives -1 for a view that is no longer a child, and that case is ignored.
     */
    private void removeItem(int index) {
        if (index < 0) {
            return;
        }
        // Page count after one label goes. For example, 9 labels at 8 per page give (8 + 7) / 8 =
        // 1, so page 1 is announced as gone.
        int pages = Math.max(1, (adapter.getCount() - 1 + perPage() - 1) / perPage());
        // The page is announced gone while the label is still in the list.
        if (pages < pageCount) {
            pageCount = pages;
            if (addPageListener != null) {
                addPageListener.onAddPage(pageCount, false);
            }
        }
        // Removing the list entry and the child at the same index keeps the two aligned.
        adapter.remove(index);
        removeViewAt(index);
        // If the current page no longer exists, the view snaps back to the last remaining page.
        if (currentPage >= pageCount) {
            snapToPage(pageCount - 1);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each cell gets an equal share of the width; pixels left over by the integer division
        // stay empty. The height covers rowCount cells, one page tall.
        int cellWidth = colCount > 0 ? width / colCount : width;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, rowCount * cellHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (perPage() <= 0) {
            return;
        }
        int width = getWidth();
        int cellWidth = width / colCount;
        for (int i = 0; i < getChildCount(); i++) {
            // Example with a 4 x 2 grid (8 per page): child 10 is on page 1, slot 2, so column 2
            // and row 0. That gives left = width + 2 * cellWidth and top = 0.
            int page = i / perPage();
            int slot = i % perPage();
            int left = page * width + (slot % colCount) * cellWidth;
            int top = (slot / colCount) * cellHeight;
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
        // While a snap runs, the scroller owns scrollX. Otherwise the current page is realigned,
        // which also corrects it after a width change.
        if (scroller.isFinished()) {
            scrollTo(currentPage * width, 0);
        }
    }

    /**
     * Index of the tile under a point in content coordinates; past the last tile gives the last.
     */
    private int indexAt(float x, float y) {
        int width = getWidth();
        // Points above or below the grid, or left of the content, give -1.
        if (width == 0 || perPage() <= 0 || getChildCount() == 0 || y < 0 || y >= rowCount * cellHeight || x < 0) {
            return -1;
        }
        int page = (int) (x / width);
        // col can reach colCount in the leftover pixels on the right, which is why the min below
        // is needed.
        int col = (int) ((x - page * width) / (width / colCount));
        int row = (int) (y / cellHeight);
        // Example with width 400 and 4 columns (100 px cells), 2 rows of 90: point (530, 100)
        // gives page 1, col 1, row 1, so index 8 + 4 + 1 = 13. With 11 children the cap below
        // turns that into 10.
        int index = page * perPage() + row * colCount + Math.min(col, colCount - 1);
        return Math.min(index, getChildCount() - 1);
    }

    private void startDrag() {
        // A long press outside all tiles does nothing.
        if (pressedIndex < 0) {
            return;
        }
        // The first long press turns edit mode on, and no code here turns it off.
        if (!editMode) {
            editMode = true;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).findViewById(R.id.label_delete).setVisibility(VISIBLE);
            }
            if (editModeListener != null) {
                editModeListener.onEditMode();
            }
        }
        dragIndex = pressedIndex;
        dragView = getChildAt(dragIndex);
        // Enlarges the dragged tile; ACTION_UP sets the scale back to 1.
        dragView.setScaleX(1.1f);
        dragView.setScaleY(1.1f);
    }

    private void snapToPage(int page) {
        int former = currentPage;
        // Clamps to existing pages. With pageCount 0 the min gives -1 and the max raises it to 0.
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        // Animates from the current scroll to the page start over SNAP_MS; computeScroll then
        // moves the view along.
        scroller.startScroll(getScrollX(), 0, currentPage * getWidth() - getScrollX(), 0, SNAP_MS);
        invalidate();
        // The listener is called only on an actual change, when the snap starts rather than when
        // it ends.
        if (former != currentPage && pageChangeListener != null) {
            pageChangeListener.onPageChanged(former, currentPage);
        }
    }

    @Override
    public void computeScroll() {
        // Called while drawing. Each step scrolls and asks for another frame until the scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Until ready, the children receive all touches.
        if (!ready) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            // A horizontal move past the slop takes the gesture from the child so this view can
            // page. Vertical movement alone leaves the gesture with the child.
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!ready) {
            return false;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = y;
                // A new touch stops a running snap where it is; the release then snaps again.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Adds the scroll offset to turn the touch into a content coordinate, since pages
                // lie side by side.
                pressedIndex = indexAt(x + getScrollX(), y);
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    dragTo(x, y);
                } else if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
                    removeCallbacks(longPress);
                    scrollBy((int) (lastX - x), 0);
                }
                lastX = x;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                // Ends a drag: the tile drops its offset and scale, and the layout pass puts it in
                // its new cell. Edit mode stays on.
                if (dragView != null) {
                    dragView.setTranslationX(0);
                    dragView.setTranslationY(0);
                    dragView.setScaleX(1f);
                    dragView.setScaleY(1f);
                    dragView = null;
                    requestLayout();
                } else if (x - downX < -getWidth() / 4f) {
                    snapToPage(currentPage + 1);
                } else if (x - downX > getWidth() / 4f) {
                    snapToPage(currentPage - 1);
                } else {
                    snapToPage(currentPage);
                }
                return true;
            default:
                return true;
        }
    }

    private void dragTo(float x, float y) {
        int cellWidth = getWidth() / colCount;
        // Puts the tile's centre under the finger. The layout position plus this translation
        // equals the finger's content position minus half a cell.
        dragView.setTranslationX(x + getScrollX() - cellWidth / 2f - dragView.getLeft());
        dragView.setTranslationY(y - cellHeight / 2f - dragView.getTop());
        // The edge zone is a third of a cell wide on each side of the visible area.
        int edge = cellWidth / 3;
        long now = System.currentTimeMillis();
        boolean turnBack = x < edge && currentPage > 0;
        boolean turnOn = x > getWidth() - edge && currentPage < pageCount - 1;
        // A page turn skips reordering for this move event.
        if (now - lastEdgeTurn > EDGE_WAIT_MS && (turnBack || turnOn)) {
            lastEdgeTurn = now;
            snapToPage(currentPage + (turnBack ? -1 : 1));
            return;
        }
        int target = indexAt(x + getScrollX(), y);
        // Over another tile, the dragged entry moves to that index in both the list and the child
        // order, with the others shifting by one. The translation is recomputed from the new
        // layout position on the next move.
        if (target >= 0 && target != dragIndex) {
            adapter.exchange(dragIndex, target);
            removeViewAt(dragIndex);
            addView(dragView, target);
            dragIndex = target;
        }
    }
}
