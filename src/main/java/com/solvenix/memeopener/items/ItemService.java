/*
 * Gives access to the catalog held by ItemDao and picks random items of a given rarity.
 */
package com.solvenix.memeopener.items;

import com.solvenix.memeopener.inventory.InventoryItem;
import com.solvenix.memeopener.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemService {
    private ItemDao itemDao;

    public ItemService(ItemDao itemDao) {
        this.itemDao = itemDao;
    }

    public List<Item> getItems() {
        return itemDao.getList();
    }

    /**
     * Only items of exactly this rarity that are not stopped are candidates; the list is empty if
     * every such item is stopped.
     */
    public Item getRandomContractItem(int rarity, List<InventoryItem> items) {
        List<Item> rarityItems = new ArrayList<>();
        for (Item item : itemDao.getList()) {
            if (item.rarity == rarity && !item.stopped) {
                rarityItems.add(item);
            }
        }
        return CollectionUtils.randomListItem(rarityItems);
    }
}
