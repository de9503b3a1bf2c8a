package com.solvenix.memeopener.filters;

import com.solvenix.memeopener.inventory.InventoryItem;
import com.solvenix.memeopener.items.Item;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterValuesCalculator {

    public class InventoryCountsInfo{
        public int allItemCount;

        public Map<Integer, Integer> qualityCountInfo;
        public Map<Item.Category, Integer> categoryCountInfo;

    }

    public InventoryCountsInfo getInventoryCountsInfo(List<InventoryItem> items) {
        InventoryCountsInfo weaponTypesInfo = new InventoryCountsInfo();
        Map<Integer, Integer> qualityCountInfo =  new LinkedHashMap<Integer, Integer>();
        Map<Item.Category, Integer> categoryCountInfo =  new LinkedHashMap<Item.Category, Integer>();
        // Qualities 0 to 3 are seeded with zero so the increment below always finds a value. An
        // item whose quality is outside 0..3 makes get() return null, and unboxing that throws
        // NullPointerException.
        for (int i=0; i<4; ++i) {
            qualityCountInfo.put(i, 0);
        }
        for (Item.Category weaponCategory : Item.Category.values()) {
            categoryCountInfo.put(weaponCategory, 0);
        }
        for (InventoryItem weapon : items) {
            weaponTypesInfo.allItemCount++;
            qualityCountInfo.put(weapon.getQuality(), qualityCountInfo.get(weapon.getQuality())+1);
            // An item is counted once in every category it passes, so the category counts can add
            // up to more than allItemCount.
            for (Item.Category weaponCategory : Item.Category.values()) {
                if (weapon.item.isCategoryOk(weaponCategory)) {
                    categoryCountInfo.put(weaponCategory, categoryCountInfo.get(weaponCategory)+1);
                }
            }
        }
        weaponTypesInfo.qualityCountInfo = qualityCountInfo;
        weaponTypesInfo.categoryCountInfo = categoryCountInfo;
        return weaponTypesInfo;
    }

}
