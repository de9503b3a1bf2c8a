/*
 * Shows one grid cell per rarity with its owned count, and turns a tap into a rarity filter for
 * the inventory screen. initViews reads the counts from InventoryService once when the view is
 * created, so the grid reflects the inventory at that moment.
 */
package com.solvenix.memeopener.inventory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solvenix.memeopener.R;
import com.solvenix.memeopener.app.AppManager;
import com.solvenix.memeopener.app.MainActivity;
import com.solvenix.memeopener.app.OpenPackApplication;
import com.solvenix.memeopener.utils.ActivityUtils;

import java.util.List;

public class RarityFragment extends Fragment {

    /**
     * The parent container passed to onCreateView; the grid is looked up here rather than in
     * mainView.
     */
    private View container;
    private LayoutInflater inflater;
    private ViewGroup mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        mainView = (ViewGroup) inflater.inflate(R.layout.rarity_layout, container, false);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        OpenPackApplication application = (OpenPackApplication) container.getContext().getApplicationContext();
        AppManager appManager = application.getAppManager();
        InventoryService inventoryService = appManager.getInventoryService();

        GridView gridview = (GridView) container.findViewById(R.id.gridview);
        // Final so the click listener maps a tapped position onto the same list the adapter shows.
        final List<RarityInfo> rarities = inventoryService.getRarityInfo();
        gridview.setAdapter(new RarityAdapter(getContext(), rarities, getActivity(), inflater));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MainActivity mainActivity = (MainActivity) getActivity();
                // Stores the chosen rarity on the activity before navigating, so
                // InventoryFragment's showInventory reads it back, labels its rarity button and
                // filters the grid.
                mainActivity.setRarity(rarities.get(position));
                mainActivity.gotoInventory();
            }
        });
    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }
}
