/*
 * Plain JUnit tests of Item's rules: the random-value bands that pick a rarity, one step up per
 * contract, category matching, coin worth, scratch overlays, and ItemDao.compareItems ordering.
 * The static item and owned helpers build bare objects; GameDrawTest reuses item.
 */
package com.solvenix.memeopener.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvenix.memeopener.R;
import com.solvenix.memeopener.inventory.InventoryItem;

import org.junit.Test;

public class ItemRulesTest {

    /**
     * Sets only the code, rarity, case name and gif flag; every other field keeps its default.
     */
    public static Item item(String code, int rarity, String caseName, boolean gif) {
        Item item = new Item();
        item.code = code;
        item.rarity = rarity;
        item.caseName = caseName;
        item.hasGif = gif;
        return item;
    }

    @Test
    public void dropBandsAddUpToTheRarities() {
        // Each pair is the edge of a band. 0 to 4 (5 values) gives rarity 1, 5 to 34 (30 values)
        // gives 2, 35 to 204 (170 values) gives 3, and 205 upward, checked up to 999, gives 4. So
        // rarity 1 is the rarest.
        int[][] expected = {{0, 1}, {4, 1}, {5, 2}, {34, 2}, {35, 3}, {204, 3}, {205, 4}, {999, 4}};
        for (int[] pair : expected) {
            assertEquals("value " + pair[0], pair[1], Item.getItemRarityByRandomValue(pair[0]));
        }
    }

    @Test
    public void contractsGoOneRarityUpAndStopAtDiamond() {
        assertEquals(Item.RARITY_SILVER, Item.getNextRarity(Item.RARITY_BRONZE));
        assertEquals(Item.RARITY_GOLD, Item.getNextRarity(Item.RARITY_SILVER));
        assertEquals(Item.RARITY_DIAMOND, Item.getNextRarity(Item.RARITY_GOLD));
        // Diamond has no next rarity, so it maps to itself.
        assertEquals(Item.RARITY_DIAMOND, Item.getNextRarity(Item.RARITY_DIAMOND));
    }

    @Test
    public void categoriesFollowTheCaseNameAndAnimatedTheGif() {
        Item rage = item("1", 4, "rage", false);
        Item other = item("2", 4, "other", true);
        // A null category accepts every item. Animated goes by the gif flag, whatever the case
        // name.
        assertTrue(rage.isCategoryOk(null));
        assertTrue(rage.isCategoryOk(Item.Category.CATEGORY_RAGE_FACES));
        assertFalse(rage.isCategoryOk(Item.Category.CATEGORY_ANIMATED));
        assertTrue(other.isCategoryOk(Item.Category.CATEGORY_MIXED));
        assertTrue(other.isCategoryOk(Item.Category.CATEGORY_ANIMATED));
        assertFalse(other.isCategoryOk(Item.Category.CATEGORY_ANIMAL));
        assertTrue(item("3", 1, "ball", false).isCategoryOk(Item.Category.CATEGORY_POLAND_BALL));
        assertTrue(item("4", 1, "pepe", false).isCategoryOk(Item.Category.CATEGORY_RARE_PEPE));
    }

    @Test
    public void worthIsRarityTimesQualityPlusAGifBonus() {
        // The expected coins per case: a gold, minimal-wear item with a gif is worth 600, a
        // factory-new diamond 5000, a well-worn silver 75, and an internet-scarred bronze 1.
        assertEquals(600, item("1", Item.RARITY_GOLD, "animal", true).getCoinsForItem(Item.MINIMAL_WEAR));
        assertEquals(5000, item("2", Item.RARITY_DIAMOND, "animal", false).getCoinsForItem(Item.FACTORY_NEW));
        assertEquals(75, item("3", Item.RARITY_SILVER, "animal", false).getCoinsForItem(Item.WELL_WORN));
        assertEquals(1, item("4", Item.RARITY_BRONZE, "animal", false).getCoinsForItem(Item.INTERNET_SCARRED));
    }

    @Test
    public void scratchesMarkEveryQualityButFactoryNew() {
        // Factory new has no scratch overlay and gives null, so callers must handle null.
        assertNull(Item.getScratchResourceId(Item.FACTORY_NEW));
        assertEquals(Integer.valueOf(R.drawable.scratch4), Item.getScratchResourceId(Item.MINIMAL_WEAR));
        assertEquals(Integer.valueOf(R.drawable.scratch3), Item.getScratchResourceId(Item.WELL_WORN));
        assertEquals(Integer.valueOf(R.drawable.scratch1), Item.getScratchResourceId(Item.INTERNET_SCARRED));
    }

    @Test
    public void inventoryOrderIsRarityThenQualityThenNumericCode() {
        // The order: rarity 1 comes before rarity 2, and within rarity 2 quality 0 comes before
        // quality 2. Within equal quality the codes are compared as numbers, so "9" comes before
        // "10", the reverse of string order.
        InventoryItem diamond = owned(item("30", 1, "animal", false), 3);
        InventoryItem goldNew = owned(item("20", 2, "animal", false), 0);
        InventoryItem goldWorn = owned(item("9", 2, "animal", false), 2);
        InventoryItem goldWorn10 = owned(item("10", 2, "animal", false), 2);
        assertTrue(ItemDao.compareItems(diamond, goldNew) < 0);
        assertTrue(ItemDao.compareItems(goldNew, goldWorn) < 0);
        assertTrue(ItemDao.compareItems(goldWorn, goldWorn10) < 0);
        assertEquals(0, ItemDao.compareItems(goldWorn, goldWorn));
    }

    /**
     * Builds an owned item with only the item and quality set; the id and guid keep their
     * defaults.
     */
    public static InventoryItem owned(Item item, int quality) {
        InventoryItem owned = new InventoryItem();
        owned.item = item;
        owned.quality = quality;
        return owned;
    }
}
