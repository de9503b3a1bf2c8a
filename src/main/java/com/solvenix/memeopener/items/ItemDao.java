/*
 * Holds the item list and supplies static comparators for sorting inventory entries.
 */
package com.solvenix.memeopener.items;

import com.solvenix.memeopener.inventory.InventoryItem;
import com.solvenix.memeopener.utils.AbstractDao;

import java.util.List;

public class ItemDao extends AbstractDao<Item> {

    public ItemDao(List<Item> list) {
        super(list);
    }

    /**
     * Sorts by rarity code so diamond (1) comes first, then by quality with factory new first,
     * then by item code as a number to break any remaining tie.
     */
    public static int compareItems(InventoryItem o1, InventoryItem o2) {
        int compare = compareInts(o1.item.rarity, o2.item.rarity);

        if (compare == 0) {
            compare = compareInts(o1.getQuality(), o2.getQuality());
            if (compare == 0) {
                compare = compareInts(Integer.valueOf(o1.item.code), Integer.valueOf(o2.item.code));
            }
        }

        return compare;
    }

    /**
     * Orders false before true.
     */
    public static int compareBooleans(boolean b1, boolean b2) {
        return b1 == b2 ? 0 : b1 ? 1 : -1;
    }

    private static int compareInts(int i1, int i2) {
        return i1 < i2 ? -1 : i1 == i2 ? 0 : 1;
    }
}
