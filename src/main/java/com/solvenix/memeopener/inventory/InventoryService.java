/*
 * Wraps InventoryDao and ItemDao to add, list and remove owned items and to count them by rarity.
 * Each added item gets a 36-character guid: 28 random characters from a UUID plus 8 characters
 * derived from a hash of those characters with the meme id and quality. isGuidOK recomputes that
 * hash to check a stored guid. Rarity counts compare how many owned items fall in each rarity with
 * how many catalog items exist in it.
 */
package com.solvenix.memeopener.inventory;

import android.content.Context;

import com.solvenix.memeopener.items.Item;
import com.solvenix.memeopener.items.ItemDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InventoryService {
    private InventoryDao inventoryDao;
    private ItemDao itemDao;

    public InventoryService(Context context, ItemDao itemDao) {
        this.inventoryDao = new InventoryDao(context, itemDao);
        this.itemDao = itemDao;
    }

    public List<InventoryItem> getInventoryList() {
        return inventoryDao.getInventoryList();
    }

    /**
     * item.code must parse as an int, or Integer.valueOf throws.
     */
    public InventoryDao.ItemAddingResult addToInventory(Item item, boolean stattrak, int quality, String guid) {
        int memeId = Integer.valueOf(item.code);
        return inventoryDao.addToInventory(stattrak, memeId, quality, guid);
    }

    public InventoryDao.ItemAddingResult addToInventory(Item item, int qualityId) {
        // Chains to the stattrak overload with stattrak false, which generates the guid before
        // calling the four-argument form.
        return addToInventory(item, false, qualityId);
    }

    public InventoryDao.ItemAddingResult addToInventory(Item item, boolean stattrak, int qualityId) {
        String guid = generateGuid(Integer.valueOf(item.code), qualityId);
        return addToInventory(item, stattrak, qualityId, guid);
    }

    public static String generateGuid(int memeId, int qualityId) {
        // UUID.toString gives 36 characters including hyphens; only the first 28 are kept, so the
        // 8-character suffix brings the length back to 36.
        String guid = UUID.randomUUID().toString().substring(0, 28);
        return hashGuid(guid, memeId, qualityId);
    }

    private static String hashGuid(String guid, int memeId, int qualityId) {
        int hashCode = (guid + String.valueOf(memeId) + String.valueOf(qualityId)).hashCode();
        String hashCodeHex = Integer.toHexString(hashCode);
        // Nine zeros are prefixed so the substring always has 8 characters, even when the hex form
        // of the hash is shorter than 8 digits.
        return guid + ("000000000" + hashCodeHex).substring(hashCodeHex.length(), hashCodeHex.length() + 8);
    }

    private boolean isGuidOK(int memeId, int qualityId, String guid) {
        // A guid shorter than 28 characters makes substring throw. The check passes only when the
        // rest of the guid matches the recomputed suffix for this meme id and quality.
        String guid28 = guid.substring(0, 28);
        String guidOk = hashGuid(guid28, memeId, qualityId);
        return guidOk.equals(guid);
    }

    public void removeFromInventory(int id) {
        inventoryDao.removeItem(id);
    }

    public List<RarityInfo> getRarityInfo() {
        Map<Integer, Integer> inventoryByRarity = getInventoryItemsByRarity();
        Map<Integer, Integer> itemsByRarity = getItemsByRarity();
        List<RarityInfo> res = new ArrayList<>();
        // One entry per rarity from Item.getRarities, in that order, with 0 for a rarity that has
        // no catalog items or no owned items.
        for (int rarity : Item.getRarities()) {
            RarityInfo rarityInfo = new RarityInfo();
            rarityInfo.rarity = rarity;
            Integer have = inventoryByRarity.get(rarity);
            Integer all = itemsByRarity.get(rarity);
            rarityInfo.all = all == null ? 0 : all;
            rarityInfo.have = have == null ? 0 : have;
            res.add(rarityInfo);
        }
        return res;
    }

    private Map<Integer, Integer> getItemsByRarity() {
        Map<Integer, Integer> resultMap = new HashMap<>();
        List<Item> items = itemDao.getList();
        for (Item item : items) {
            Integer rarity = item.rarity;
            Integer rarityCount = resultMap.get(rarity);
            if(rarityCount == null) {
                rarityCount = 0;
            }
            resultMap.put(rarity, rarityCount+1);
        }
        return resultMap;
    }

    private Map<Integer, Integer> getInventoryItemsByRarity() {
        Map<Integer, Integer> resultMap = new HashMap<>();
        List<InventoryItem> inventoryItems = inventoryDao.getInventoryList();
        for (InventoryItem inventoryItem : inventoryItems) {
            Integer rarity = inventoryItem.item.rarity;
            Integer rarityCount = resultMap.get(rarity);
            if(rarityCount == null) {
                rarityCount = 0;
            }
            resultMap.put(rarity, rarityCount+1);
        }
        return resultMap;
    }


    /**
     * Only the owned count is filled; the all field stays at its default of 0.
     */
    public RarityInfo getRarityInfoByName(int rarity) {
        Map<Integer, Integer> inventoryByRarity = getInventoryItemsByRarity();
        RarityInfo rarityInfo = new RarityInfo();
        rarityInfo.rarity = rarity;
        Integer have = inventoryByRarity.get(rarity);
        rarityInfo.have = have == null ? 0 : have;
        return rarityInfo;
    }

}
