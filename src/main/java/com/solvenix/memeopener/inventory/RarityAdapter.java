/*
 * Feeds the rarity grid with one cell per RarityInfo, in list order. Each cell shows the rarity's
 * name on its filter background and the number of owned items.
 */
package com.solvenix.memeopener.inventory;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvenix.memeopener.R;
import com.solvenix.memeopener.items.Item;

import java.util.List;

public class RarityAdapter extends BaseAdapter {

    private List<RarityInfo> rarityInfos;
    private Context mContext;
    private Activity activity;
    private LayoutInflater inflater;

    public RarityAdapter(Context c, List<RarityInfo> rarityInfos, Activity activity, LayoutInflater inflater) {
        mContext = c;
        this.rarityInfos = rarityInfos;
        this.activity = activity;
        this.inflater = inflater;
    }

    /**
     * The grid length equals the list size, so positions index rarityInfos directly.
     */
    public int getCount() {
        return rarityInfos.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup relativeLayout;
        if (convertView == null) {
            // not recycled, inflate a new view
            relativeLayout = (ViewGroup)inflater.inflate(R.layout.grid_view_item_rarity_elem, parent, false);
        } else {
            // A recycled cell is reused as it is; both text views are overwritten below, so
            // nothing from its previous position remains.
            relativeLayout = (ViewGroup) convertView;
        }

        RarityInfo rarityInfo = rarityInfos.get(position);

        TextView typeLayout = (TextView) relativeLayout.findViewById(R.id.item_type);
        typeLayout.setBackgroundResource(Item.getTextBackgroundResourceFilter(rarityInfo.rarity));
        typeLayout.setText(Item.getRarityName(rarityInfo.rarity));

        TextView resultTextView = (TextView) relativeLayout.findViewById(R.id.result);
        // Only the owned count is shown; the all field is not displayed.
        resultTextView.setText(String.valueOf(rarityInfo.have));

        return relativeLayout;
    }
}
