/*
 * Turns one draw into the list of achievement string resource IDs the player qualifies for, judged
 * from the pack count, the drawn item, the previous item and per-category counts over the whole
 * inventory. Every condition is checked afresh on each call, so an ID already earned comes back on
 * every later qualifying draw and callers must drop repeats themselves.
 */
package com.solvenix.memeopener.app;

import com.solvenix.memeopener.R;
import com.solvenix.memeopener.filters.FilterValuesCalculator;
import com.solvenix.memeopener.inventory.InventoryItem;
import com.solvenix.memeopener.items.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AchievementChecker {

    /**
     * Pack thresholds are cumulative: with packs = 120 both the 50 and the 100 case IDs are added,
     * but not the 200 one.
     */
    public List<Integer> getAchievements(Item prevItem, List<InventoryItem> inventory, Item drawItem, int packs, int itemQuality) {
        // In checkDraw the drawn item is added to the inventory before this call, so it already
        // counts toward these category totals.
        Map<Item.Category, Integer> itemsCount = new FilterValuesCalculator().getInventoryCountsInfo(inventory).categoryCountInfo;
        List<Integer> res = new ArrayList<>();
        if (packs >= 50) {
            res.add(R.string.achievement_50_cases);
        }
        if (packs >= 100) {
            res.add(R.string.achievement_100_cases);
        }
        if (packs >= 200) {
            res.add(R.string.achievement_200_cases);
        }
        if (packs >= 500) {
            res.add(R.string.achievement_500_cases);
        }
        if (packs >= 1000) {
            res.add(R.string.achievement_1000_cases);
        }
        if (drawItem.hasGif) {
            res.add(R.string.achievement_gif);
        }
        if (drawItem.rarity == Item.RARITY_DIAMOND) {
            res.add(R.string.achievement_one_diamond);
        }

        // There is no lucky check on the first draw, when prevItem is null; otherwise both the
        // previous and the current item must be gold or diamond.
        if (prevItem != null) {
            if ((prevItem.rarity == Item.RARITY_DIAMOND || prevItem.rarity == Item.RARITY_GOLD) && (drawItem.rarity == Item.RARITY_DIAMOND || drawItem.rarity == Item.RARITY_GOLD)) {
                res.add(R.string.achievement_lucky);
            }
        }

        if (itemsCount.get(Item.Category.CATEGORY_ANIMAL) >= 15) {
            res.add(R.string.achievement_animals);
        }
        if (itemsCount.get(Item.Category.CATEGORY_RAGE_FACES) >= 30) {
            res.add(R.string.achievement_rage_face);
        }
        if (itemsCount.get(Item.Category.CATEGORY_POLAND_BALL) >= 30) {
            res.add(R.string.achievement_polandballs);
        }
        if (itemsCount.get(Item.Category.CATEGORY_RARE_PEPE) >= 30) {
            res.add(R.string.achievement_pepe);
        }

        if ("polandball".equals(drawItem.fileName)) {
            res.add(R.string.achievement_polandball);
        }
        if ("doge".equals(drawItem.fileName)) {
            res.add(R.string.achievement_doge);
        }
        // A diamond drawn at WELL_WORN quality yields both this ID and the one-diamond ID.
        if (drawItem.rarity == Item.RARITY_DIAMOND && itemQuality == Item.WELL_WORN) {
            res.add(R.string.achievement_bad_luck);
        }
        return res;
    }
}
