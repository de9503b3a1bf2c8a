/*
 * Counts a list of inventory items by quality and by category, for the labels of the filter
 * popups. Both maps start with a zero for every quality index and every category, so each key is
 * present even when nothing matches. LinkedHashMap keeps the keys in that seeded order.
 */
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
        InventoryCountsInfo inventoryCountsInfo = new InventoryCountsInfo();
        Map<Integer, Integer> qualityCountInfo =  new LinkedHashMap<Integer, Integer>();
        Map<Item.Category, Integer> categoryCountInfo =  new LinkedHashMap<Item.Category, Integer>();
        for (int i=0; i<Item.QUALITY_COUNT; ++i) {
            qualityCountInfo.put(i, 0);
        }
        for (Item.Category category : Item.Category.values()) {
            categoryCountInfo.put(category, 0);
        }
        for (InventoryItem inventoryItem : items) {
            inventoryCountsInfo.allItemCount++;
            // Quality must lie in 0 to QUALITY_COUNT-1, because get on a key that was not seeded
            // above returns null and unboxing it throws.
            qualityCountInfo.put(inventoryItem.getQuality(), qualityCountInfo.get(inventoryItem.getQuality())+1);
            // One item can count toward several categories, so the category totals may add up to
            // more than allItemCount.
            for (Item.Category category : Item.Category.values()) {
                if (inventoryItem.item.isCategoryOk(category)) {
                    categoryCountInfo.put(category, categoryCountInfo.get(category)+1);
                }
            }
        }
        inventoryCountsInfo.qualityCountInfo = qualityCountInfo;
        inventoryCountsInfo.categoryCountInfo = categoryCountInfo;
        return inventoryCountsInfo;
    }

}
