/*
 * A small stand-in written for this project for a view that the project took from outside and
 * that no package registry serves: a grid that scrolls sideways.
 */
package com.solvenix.memeopener.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling grid. Cell i of the adapter goes to row i % numRows and column
 * i / numRows; each cell is rowHeight high and as wide as its layout params say (rowHeight when
 * they give no fixed width). A drag sideways scrolls the grid within its content, and a tap on a
 * cell is reported to the OnItemClickListener with the cell's position. The cells are rebuilt
 * whenever the adapter's data change, and again on the next layout if something removed them.
 */
public class TwoWayGridView extends TwoWayAbsListView {

    private ListAdapter adapter;
    private int numRows = 1;
    private int rowHeight;
    private int contentWidth;

    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildCells();
        }

        @Override
        public void onInvalidated() {
            rebuildCells();
        }
    };

    private final OnClickListener cellClickListener = new OnClickListener() {
        @Override
        public void onClick(View cell) {
            int position = indexOfChild(cell);
            if (adapter != null && position >= 0 && position < adapter.getCount()) {
                performItemClick(cell, position, adapter.getItemId(position));
            }
        }
    };

    public TwoWayGridView(Context context) {
        this(context, null);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNumRows(int numRows) {
        this.numRows = Math.max(1, numRows);
        requestLayout();
    }

    /** The height of every row; 0 splits the grid's height evenly between the rows. */
    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        requestLayout();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Cells of another adapter are not handed to this one as convertViews.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        rebuildCells();
    }

    private void rebuildCells() {
        fillCells();
        requestLayout();
        invalidate();
    }

    /** Makes one child per adapter item, in order, passing the old child at a position as its convertView. */
    private void fillCells() {
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View convertView = i < old.length ? old[i] : null;
            View cell = adapter.getView(i, convertView, this);
            android.view.ViewGroup.LayoutParams params = cell.getLayoutParams();
            if (params == null) {
                params = generateDefaultLayoutParams();
            }
            cell.setOnClickListener(cellClickListener);
            addViewInLayout(cell, -1, params, true);
        }
    }

    private boolean cellsMissing() {
        return adapter != null && getChildCount() != adapter.getCount();
    }

    private int cellHeight(int height) {
        if (rowHeight > 0) {
            return rowHeight;
        }
        return Math.max(0, (height - getPaddingTop() - getPaddingBottom()) / numRows);
    }

    private int cellWidth(View cell, int cellHeight) {
        android.view.ViewGroup.LayoutParams params = cell.getLayoutParams();
        return params != null && params.width >= 0 ? params.width : cellHeight;
    }

    private void measureCell(View cell, int width, int height) {
        cell.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (cellsMissing()) {
            fillCells();
        }
        int count = getChildCount();
        int wantedHeight = getPaddingTop() + getPaddingBottom() + Math.max(0, rowHeight) * numRows;
        int height = resolveSize(wantedHeight, heightMeasureSpec);
        int cellHeight = cellHeight(height);

        int wantedWidth = getPaddingLeft() + getPaddingRight();
        int columnWidth = 0;
        for (int i = 0; i < count; i++) {
            if (i % numRows == 0) {
                wantedWidth += columnWidth;
                columnWidth = 0;
            }
            View cell = getChildAt(i);
            int width = cellWidth(cell, cellHeight);
            measureCell(cell, width, cellHeight);
            columnWidth = Math.max(columnWidth, width);
        }
        wantedWidth += columnWidth;
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (cellsMissing()) {
            fillCells();
        }
        int count = getChildCount();
        int cellHeight = cellHeight(b - t);
        int left = getPaddingLeft();
        int columnWidth = 0;
        for (int i = 0; i < count; i++) {
            int row = i % numRows;
            if (row == 0) {
                left += columnWidth;
                columnWidth = 0;
            }
            View cell = getChildAt(i);
            int width = cellWidth(cell, cellHeight);
            if (cell.getMeasuredWidth() != width || cell.getMeasuredHeight() != cellHeight
                    || cell.isLayoutRequested()) {
                measureCell(cell, width, cellHeight);
            }
            int top = getPaddingTop() + row * cellHeight;
            cell.layout(left, top, left + width, top + cellHeight);
            columnWidth = Math.max(columnWidth, width);
        }
        contentWidth = left + columnWidth - getPaddingLeft();
        // Fewer cells or a wider grid may leave the old offset out of range.
        scrollTo(getScrollX(), 0);
    }

    /** Scrolls sideways only, within 0 and the part of the content that does not fit. */
    @Override
    public void scrollTo(int x, int y) {
        int maxX = Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
        super.scrollTo(Math.max(0, Math.min(x, maxX)), 0);
    }

    private void startDrag(float x) {
        dragging = true;
        lastX = x;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                lastX = x;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    startDrag(x);
                }
                if (dragging) {
                    int dx = (int) (lastX - x);
                    scrollBy(dx, 0);
                    lastX -= dx;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }
}
