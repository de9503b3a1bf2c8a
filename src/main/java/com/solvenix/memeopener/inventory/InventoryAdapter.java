/*
 * Supplies the tiles of an inventory grid. Position 0 is an extra tile showing the contract sign,
 * and each later position shows the inventory item one index earlier. Each view is either inflated
 * from item_elem_layout or reused from convertView, then filled through the DrawFragment helpers.
 */
package com.solvenix.memeopener.inventory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solvenix.memeopener.R;
import com.solvenix.memeopener.draw.DrawFragment;
import com.solvenix.memeopener.items.Item;

import java.util.List;

public class InventoryAdapter extends BaseAdapter {

    private List<InventoryItem> items;
    private Activity activity;
    private LayoutInflater inflater;

    public InventoryAdapter(Context c, List<InventoryItem> items, Activity activity, LayoutInflater inflater) {
        this.items = items;
        this.activity = activity;
        this.inflater = inflater;
    }

    public int getCount() {
        // One more than the list size, to make room for the contract tile at position 0.
        return items.size()+1;
    }

    public Object getItem(int position) {
        // Returns null and id 0 for every position, so callers cannot look items up through the
        // adapter.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // position 0 is the contract tile, later positions map to items shifted by one
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewGroup relativeLayout;

        if (convertView == null) {
            relativeLayout = (ViewGroup)inflater.inflate(R.layout.item_elem_layout, parent, false);
        } else {
            relativeLayout = (ViewGroup) convertView;
        }

        ImageView itemImage = relativeLayout.findViewById(R.id.item_image);

        if (position == 0) {
            itemImage.setBackgroundResource(R.drawable.sign_contract_small);
            // Clears the image because a recycled view may still show an item picture.
            itemImage.setImageDrawable(null);
            ImageView frame = relativeLayout.findViewById(R.id.frame);
            frame.setBackgroundResource(R.drawable.contract_frame);
        } else {
            final InventoryItem inventoryItem = items.get(position-1);
            final Item item = inventoryItem.item;
            // Removes the contract background that a view recycled from position 0 may still
            // carry.
            itemImage.setBackgroundResource(0);

            DrawFragment.initItemViews(relativeLayout, item, activity);
            DrawFragment.initFrameAndScratch(relativeLayout, inventoryItem);
        }

        return relativeLayout;
    }
}
