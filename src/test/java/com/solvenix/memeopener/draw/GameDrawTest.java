/*
 * Plain JUnit tests of GameDraw.getRandomMemes. They check that a 34-slot reel holds only the
 * chosen case's items, that some slots repeat others, and that the winner sits at slot 31. A case
 * that lacks some rarities still fills the reel from the items it has.
 */
package com.solvenix.memeopener.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvenix.memeopener.items.Item;
import com.solvenix.memeopener.items.ItemRulesTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GameDrawTest {

    @Test
    public void theReelHoldsOnlyTheCasesItemsAndTheWinnerIsSlotThirtyOne() {
        // Builds eight items, one rage and one animal for each rarity from 1 to 4, so the animal
        // items sit at the odd indexes.
        List<Item> items = new ArrayList<>();
        for (int rarity = 1; rarity <= 4; rarity++) {
            items.add(ItemRulesTest.item("1", rarity, "rage", false));
            items.add(ItemRulesTest.item("2", rarity, "animal", false));
        }

        // The draw is random, so the properties are checked over 50 runs.
        for (int run = 0; run < 50; run++) {
            GameDraw.DrawResult result = GameDraw.getRandomMemes(items, Item.Category.CATEGORY_ANIMAL, 34);
            int[] slots = result.imageIndexes;
            assertEquals(34, slots.length);
            for (int slot : slots) {
                assertEquals("animal", items.get(slot).caseName);
            }
            // Slot 28 repeats slot 0 and slot 17 repeats slot 4 in every run.
            assertEquals(slots[28], slots[0]);
            assertEquals(slots[17], slots[4]);
            assertEquals(slots[31], result.drawItemIndex);
            assertTrue(result.drawItemQuality >= 0 && result.drawItemQuality < Item.QUALITY_COUNT);
        }
    }

    @Test
    public void aCaseMissingSomeRaritiesDrawsFromTheOnesItHas() {
        List<Item> items = new ArrayList<>();
        // The pepe case has only the rarity-4 item at index 1, so every slot must be 1.
        items.add(ItemRulesTest.item("1", 1, "rage", false));
        items.add(ItemRulesTest.item("2", 4, "pepe", false));

        GameDraw.DrawResult result = GameDraw.getRandomMemes(items, Item.Category.CATEGORY_RARE_PEPE, 34);
        for (int slot : result.imageIndexes) {
            assertEquals(1, slot);
        }
    }
}
