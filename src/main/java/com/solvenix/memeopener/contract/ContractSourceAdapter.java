/*
 * Supplies the source grid with the fragment's live list of exchangeable items, shown in two rows
 * of square cells. Because it reads the list passed in rather than a copy of its own, the count
 * and cells follow the fragment's add and remove calls once notifyDataSetChanged is called.
 */
package com.solvenix.memeopener.contract;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvenix.memeopener.R;
import com.solvenix.memeopener.draw.DrawFragment;
import com.solvenix.memeopener.gridview.TwoWayAbsListView;
import com.solvenix.memeopener.gridview.TwoWayGridView;
import com.solvenix.memeopener.inventory.InventoryItem;
import com.solvenix.memeopener.items.Item;

import java.util.List;

public class ContractSourceAdapter extends BaseAdapter {
    private Context mContext;
    private List<InventoryItem> items;
    private LayoutInflater inflater;
    private Activity activity;
    private int elemWidth;

    public ContractSourceAdapter(Context context, List<InventoryItem> items, Activity activity, LayoutInflater inflater, TwoWayGridView gridview) {
        this.mContext = context;
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;
        int spacing = (int) activity.getResources().getDimension(R.dimen.cases_spacing);
        int rowCount = 2;
        gridview.setNumRows(rowCount);
        // The two rows share the grid height minus one spacing gap. For example, a height of 500
        // and spacing of 10 give (500 - 10) / 2 = 245 for both cell width and row height, so the
        // cells are square. The grid must already be laid out, or the height is zero.
        elemWidth = (int) ((gridview.getHeight() - spacing * (rowCount - 1))/((float)rowCount));
        gridview.setRowHeight(elemWidth);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup relativeLayout;
        // Only freshly inflated cells get their size set; recycled cells keep the layout params
        // they already have.
        if (convertView == null) {
            relativeLayout = (ViewGroup) inflater.inflate(R.layout.item_elem_layout, parent, false);
            relativeLayout.setLayoutParams(new TwoWayAbsListView.LayoutParams(elemWidth,
                    elemWidth));
        } else {
            relativeLayout = (ViewGroup) convertView;
        }

        InventoryItem inventoryItem = items.get(position);

        Item item = inventoryItem.item;

        // Every cell, recycled or not, is redrawn for the item at this position.
        DrawFragment.initItemViews(relativeLayout, item, activity);
        DrawFragment.initFrameAndScratch(relativeLayout, inventoryItem);

        return relativeLayout;
    }

}
