/*
 * A small stand-in written for this project for a view that the project took from outside and
 * that no package registry serves: the base of the horizontally scrolling grid.
 */
package com.solvenix.memeopener.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/** A view group whose children come from an adapter and which reports taps on them. */
public abstract class TwoWayAdapterView<T extends Adapter> extends ViewGroup {

    /** Told about a tap on a cell. */
    public interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener onItemClickListener;

    public TwoWayAdapterView(Context context) {
        super(context);
    }

    public TwoWayAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Calls the click listener, if any; returns whether there was one. */
    public boolean performItemClick(View view, int position, long id) {
        if (onItemClickListener == null) {
            return false;
        }
        onItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
