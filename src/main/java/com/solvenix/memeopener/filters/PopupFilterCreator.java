/*
 * Attaches popup menus to two filter buttons, one for quality and one for category, with each
 * entry labelled by a count from a shared InventoryCountsInfo. Each popup is rebuilt on every
 * button press. Item id 0 is always the entry labelled by getMenuItemName(null), and higher ids
 * map back to a quality or a category. The chosen value, or null for id 0, goes to the caller's
 * listener onClick.
 */
package com.solvenix.memeopener.filters;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import com.solvenix.memeopener.items.Item;

import java.util.HashMap;
import java.util.Map;

public class PopupFilterCreator {

    private static int MENU_ITEM_SHIFT=10000;

    private Activity activity;
    /**
     * Counts are read each time a popup opens, so both maps must be filled before the first click;
     * nothing here recomputes them.
     */
    private FilterValuesCalculator.InventoryCountsInfo inventoryCountsInfo;

    /**
     * Supplies each entry's label and receives the selected quality, where null stands for the
     * entry at id 0.
     */
    public interface OnClickQualityFilterListener{
        public String getMenuItemName(Integer quality);
        public void onClick(Integer quality);
    }

    public interface OnClickCategoryFilterListener{
        public String getMenuItemName(Item.Category category);
        public void onClick(Item.Category category);
    }

    public PopupFilterCreator(Activity activity, FilterValuesCalculator.InventoryCountsInfo inventoryCountsInfo) {
        this.activity = activity;
        this.inventoryCountsInfo = inventoryCountsInfo;
    }


    public void createQualityPopup(final Button chooseQualityButton,
                            final OnClickQualityFilterListener onClickQualityFilterListener) {
        chooseQualityButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(activity, chooseQualityButton);
                Menu menu = popup.getMenu();
                menu.addSubMenu(Menu.NONE, 0, Menu.NONE, onClickQualityFilterListener.getMenuItemName(null));
                for (int i=0; i<Item.QUALITY_COUNT; ++i) {
                    // Quality i gets item id and order i+1 so that id 0 stays free; for example,
                    // quality 2 becomes id 3, labelled with its count in parentheses.
                    menu.addSubMenu(Menu.NONE, i+1, i+1, onClickQualityFilterListener.getMenuItemName(i) + " ("+String.valueOf(inventoryCountsInfo.qualityCountInfo.get(i))+")");
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Reverses the shift: id 3 gives quality 2, and id 0 gives null.
                        Integer functionParam = item.getItemId() == 0 ? null: item.getItemId()-1;
                        onClickQualityFilterListener.onClick(functionParam);
                        // Returning true marks the click as handled.
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    public void createCategoryPopup(final Button chooseCategoryButton,
                                    final OnClickCategoryFilterListener onClickCategoryFilterListener) {
        chooseCategoryButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(activity, chooseCategoryButton);
                Menu menu = popup.getMenu();
                menu.addSubMenu(Menu.NONE, 0, Menu.NONE, onClickCategoryFilterListener.getMenuItemName(null));
                int i=1;
                // Maps each menu id back to its category, because ids are handed out in enum order
                // starting at 1; it is final so the click listener can capture it.
                final Map<Integer, Item.Category> categories =  new HashMap<>();
                for(Item.Category category : Item.Category.values()) {
                    menu.addSubMenu(Menu.NONE, i, i, onClickCategoryFilterListener.getMenuItemName(category) + " ("+String.valueOf(inventoryCountsInfo.categoryCountInfo.get(category))+")");
                    categories.put(i, category);
                    ++i;
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Id 0 yields null, and any other id is looked up in the map built above.
                        Item.Category category = item.getItemId() == 0 ? null: categories.get(item.getItemId());
                        onClickCategoryFilterListener.onClick(category);
                        return true;
                    }
                });
                popup.show();
            }
        });
    }


 }
