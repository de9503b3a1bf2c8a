/*
 * A small stand-in written for this project for a view that the project took from outside and
 * that no package registry serves: the list layer of the horizontally scrolling grid, which gives
 * its cells their layout params.
 */
package com.solvenix.memeopener.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/** An adapter view fed by a ListAdapter, whose cells carry TwoWayAbsListView.LayoutParams. */
public abstract class TwoWayAbsListView extends TwoWayAdapterView<ListAdapter> {

    /** The size a cell asks for. */
    public static class LayoutParams extends android.view.ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public TwoWayAbsListView(Context context) {
        super(context);
    }

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }
}
