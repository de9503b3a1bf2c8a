/*
 * Builds the item strip for one opening. Item positions are grouped by rarity for the chosen
 * category. Each slot from 5 on gets a random rarity and then a random item of that rarity, and
 * slots 0 to 4 copy later slots. The winning slot is third from the end, and quality is drawn
 * uniformly.
 */
package com.solvenix.memeopener.draw;

import com.solvenix.memeopener.items.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameDraw {

    public static DrawResult getRandomMemes(List<Item> items, Item.Category filter, int imagesCount) {
        int[] arr = new int[imagesCount];
        Random r = new Random();
        // Maps a rarity key to indexes into items, only for items that pass the category filter.
        Map<Integer, List<Integer>> rarityItemsMap = new HashMap<>();
        for (int k = 0; k < items.size(); k++) {
            Item item = items.get(k);
            if (item.isCategoryOk(filter)) {
                List<Integer> itemsOfRarity = rarityItemsMap.get(item.rarity);
                if (itemsOfRarity == null) {
                    itemsOfRarity = new ArrayList<>();
                    rarityItemsMap.put(item.rarity, itemsOfRarity);
                }
                itemsOfRarity.add(k);
            }
        }
        for (int k = 5; k < imagesCount; k++) {
            List<Integer> itemsOfRarity = null;
            // Retries until the drawn rarity has at least one matching item.
            while (itemsOfRarity == null) {
                Integer rarity = Item.getItemRarityByRandomValue(r.nextInt(1000));
                itemsOfRarity = rarityItemsMap.get(rarity);
            }
            int itemIndex = itemsOfRarity.get(r.nextInt(itemsOfRarity.size()));
            arr[k] = itemIndex;
        }
        // Without these copies, slots 0 to 4 would stay 0 and point at the first list item
        // whatever the category.
        arr[0] = arr[28];
        arr[1] = arr[24];
        arr[2] = arr[20];
        arr[3] = arr[15];
        arr[4] = arr[17];
        DrawResult drawResult = new DrawResult();
        drawResult.imageIndexes = arr;
        // For 34 slots this is slot 31, the tile GameView stops on in the centre.
        drawResult.drawItemIndex = arr[imagesCount - 3];
        drawResult.drawItemQuality = getRandomQuality();
        return drawResult;
    }

    public static int getRandomQuality() {
        return new Random().nextInt(Item.QUALITY_COUNT);
    }

    public static class DrawResult {
        public int[] imageIndexes;
        public int drawItemIndex;
        public int drawItemQuality;
    }
}
