/*
 * Unit tests of AchievementChecker.getAchievements, which returns achievement string ids for one
 * draw. It takes an item that may be null, the owned inventory, the drawn item, a pack count and a
 * further count. Items are built through ItemRulesTest.item, varying only rarity, case name and
 * file name, so each test isolates one rule: pack thresholds, properties of the drawn item, or the
 * size of a case collection.
 */
package com.solvenix.memeopener.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvenix.memeopener.R;
import com.solvenix.memeopener.inventory.InventoryItem;
import com.solvenix.memeopener.items.Item;
import com.solvenix.memeopener.items.ItemRulesTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AchievementCheckerTest {
    private final AchievementChecker checker = new AchievementChecker();
    private final List<InventoryItem> none = Collections.emptyList();

    /**
     * ItemRulesTest.item is always given "1" and false here; the file name is set afterwards
     * because some achievements match on it.
     */
    private static Item item(int rarity, String caseName, String fileName) {
        Item item = ItemRulesTest.item("1", rarity, caseName, false);
        item.fileName = fileName;
        return item;
    }

    @Test
    public void packThresholdsAddUp() {
        Item bronze = item(4, "rage", "x");
        // At 200 packs all three thresholds are met together and come back in ascending order;
        // list equality also proves nothing else is reported for this item.
        assertEquals(Arrays.asList(R.string.achievement_50_cases, R.string.achievement_100_cases,
                R.string.achievement_200_cases), checker.getAchievements(null, none, bronze, 200, 0));
        // 49 is one below the lowest threshold, so the list is empty.
        assertTrue(checker.getAchievements(null, none, bronze, 49, 0).isEmpty());
    }

    @Test
    public void drawnItemAchievements() {
        Item diamond = item(1, "rage", "x");
        Item gold = item(2, "rage", "x");
        // A rarity-1 item drawn with a rarity-2 item passed first and a last count of 2 gives
        // diamond, lucky and bad luck together. Lucky is absent both with null and 0, and with a
        // rarity-3 item and 3.
        List<Integer> got = checker.getAchievements(gold, none, diamond, 1, 2);
        assertTrue(got.contains(R.string.achievement_one_diamond));
        assertTrue(got.contains(R.string.achievement_lucky));
        assertTrue(got.contains(R.string.achievement_bad_luck));
        assertFalse(checker.getAchievements(null, none, diamond, 1, 0).contains(R.string.achievement_lucky));
        assertFalse(checker.getAchievements(item(3, "rage", "x"), none, diamond, 1, 3)
                .contains(R.string.achievement_lucky));

        // Doge and polandball are recognised by file name, and the gif achievement by hasGif.
        Item doge = item(3, "animal", "doge");
        doge.hasGif = true;
        got = checker.getAchievements(null, none, doge, 1, 0);
        assertTrue(got.contains(R.string.achievement_doge));
        assertTrue(got.contains(R.string.achievement_gif));
        assertTrue(checker.getAchievements(null, none, item(4, "ball", "polandball"), 1, 0)
                .contains(R.string.achievement_polandball));
    }

    @Test
    public void collectionAchievementsCountOwnedItemsOfACase() {
        List<InventoryItem> animals = new ArrayList<>();
        // Fourteen owned animal entries fall short. A fifteenth entry, here the first one added
        // again, earns the animal achievement, so entries are counted rather than distinct items.
        for (int i = 0; i < 14; i++) {
            animals.add(ItemRulesTest.owned(item(4, "animal", "a"), 0));
        }
        Item drawn = item(4, "rage", "x");
        assertFalse(checker.getAchievements(null, animals, drawn, 1, 0).contains(R.string.achievement_animals));
        animals.add(animals.get(0));
        assertTrue(checker.getAchievements(null, animals, drawn, 1, 0).contains(R.string.achievement_animals));
    }
}
