/*
 * Holds one owned meme with its quality and record id, and prices it through its Item at that
 * quality; getAllPoints sums those prices over a list and gives 0 for an empty list.
 */
package com.solvenix.memeopener.inventory;

import com.solvenix.memeopener.items.Item;

import java.util.List;

public class InventoryItem {
    public int quality;
    public int memeId;
    public int id;

    public boolean stattrak = false;
    public boolean isOnSale = false;
    public Item item;
    public String guid;
    public Integer price;

    public InventoryItem() {
    }

    public Integer getQuality() {
        return quality;
    }

    public int getMemeId() {
        return memeId;
    }

    /**
     * The item field must be set, or this throws.
     */
    public int getPoints() {
        return this.item.getCoinsForItem(getQuality());
    }

    public static int getAllPoints(List<InventoryItem> inventoryItems) {
        int points = 0;
        for (InventoryItem item : inventoryItems) {
            points += item.getPoints();
        }
        return points;
    }

    public int getCoinsForItem() {
        return this.item.getCoinsForItem(quality);
    }
}
