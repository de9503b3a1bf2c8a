/*
 * Draws the fragment's ten contract slots in a single row of square cells. It reads the shared
 * slot list directly. A filled slot shows its item on the case background, and an empty (null)
 * slot is cleared through clearItemViews, so a recycled cell never keeps an item that is no longer
 * there.
 */
package com.solvenix.memeopener.contract;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvenix.memeopener.R;
import com.solvenix.memeopener.draw.DrawFragment;
import com.solvenix.memeopener.gridview.TwoWayAbsListView;
import com.solvenix.memeopener.gridview.TwoWayGridView;
import com.solvenix.memeopener.inventory.InventoryItem;
import com.solvenix.memeopener.items.Item;

import java.util.List;

public class ContractTargetAdapter extends BaseAdapter {
    private Context mContext;
    private List<InventoryItem> items;
    private LayoutInflater inflater;
    private Activity activity;
    private int elemWidth;

    public ContractTargetAdapter(Context context, List<InventoryItem> items, Activity activity, LayoutInflater inflater, TwoWayGridView gridview) {
        this.mContext = context;
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;
        int spacing = (int) activity.getResources().getDimension(R.dimen.cases_spacing);
        int rowCount = 1;
        gridview.setNumRows(rowCount);
        // With one row the spacing term is zero, so the cell side equals the grid height; a height
        // of 200 gives 200 by 200 cells. The grid must be measured before construction.
        elemWidth = (int) ((gridview.getHeight() - spacing * (rowCount - 1))/((float)rowCount));
        gridview.setRowHeight(elemWidth);
    }

    @Override
    public int getCount() {
        // Fixed at ten, which relies on the fragment keeping exactly ten entries, null or not, in
        // the shared list.
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup relativeLayout;
        if (convertView == null) {
            relativeLayout = (ViewGroup) inflater.inflate(R.layout.contract_target_item_layout, parent, false);
            relativeLayout.setLayoutParams(new TwoWayAbsListView.LayoutParams(elemWidth,
                    elemWidth));
        } else {
            relativeLayout = (ViewGroup) convertView;
        }

        // Both branches rewrite the cell fully, because a recycled view may come from either a
        // filled or an empty slot.
        if (items.get(position) != null) {
            InventoryItem inventoryItem = items.get(position);

            Item item = inventoryItem.item;
            // The background is set again here because clearItemViews removes it when the cell
            // last showed an empty slot.
            relativeLayout.findViewById(R.id.item_back_layout).setBackgroundResource(R.drawable.case_background);

            DrawFragment.initItemViews(relativeLayout, item, activity);
            DrawFragment.initFrameAndScratch(relativeLayout, inventoryItem);
        } else {
            clearItemViews(relativeLayout);
        }

        return relativeLayout;
    }

    /**
     * Blanks a cell by removing its image and the backgrounds that initItemViews and
     * initFrameAndScratch would show, leaving an empty slot.
     */
    public static void clearItemViews(ViewGroup relativeLayout) {
        ImageView itemImage = ((ImageView) relativeLayout.findViewById(R.id.item_image));
        itemImage.setImageDrawable(null);
        // Resource 0 removes the background, the rarity frame and the scratch.
        relativeLayout.findViewById(R.id.item_back_layout).setBackgroundResource(0);
        relativeLayout.findViewById(R.id.frame).setBackgroundResource(0);
        relativeLayout.findViewById(R.id.details_scratch).setBackgroundResource(0);
    }

}
