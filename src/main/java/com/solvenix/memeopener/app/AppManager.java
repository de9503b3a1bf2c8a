/*
 * Loads the meme item catalogue from a JSON asset, holds the shared item and state services, and
 * runs debug checks over the catalogue. initialize must run first: it builds StateService, parses
 * the asset into itemDao, reads saved state, and only then builds ItemService over itemDao, which
 * getInventoryService also needs. checkDraw simulates 500 random draws into the inventory and logs
 * each achievement the first time it is earned. checkDrawAllItems and checkForResources walk the
 * catalogue to fill the inventory or confirm that each item's images load.
 */
package com.solvenix.memeopener.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solvenix.memeopener.draw.GameDraw;
import com.solvenix.memeopener.inventory.InventoryService;
import com.solvenix.memeopener.items.Item;
import com.solvenix.memeopener.items.ItemDao;
import com.solvenix.memeopener.items.ItemService;
import com.solvenix.memeopener.utils.ActivityUtils;
import com.solvenix.memeopener.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppManager {

    private ItemDao itemDao;
    private ItemService itemService;
    private StateService stateService;
    private Context context;

    public void initialize(Context appContext) {
        this.context = appContext;

        stateService = new StateService(appContext);

        readItems(appContext);

        stateService.readState();

        itemService = new ItemService(itemDao);
    }

    public StateService getStateService() {
        return stateService;
    }

    public void checkDrawAllItems() {
        for (Item item : itemDao.getList()) {
            if (!item.stopped) {
                getInventoryService().addToInventory(item, 0);
            }
        }
    }

    /**
     * Fails with a RuntimeException before any draw if two catalogue items share a code, because a
     * second add of the same code returns false.
     */
    public void checkDraw(Activity activity) {
        Set<String> itemIds = new HashSet<>();
        for (Item item : itemDao.getList()) {
            boolean added = itemIds.add(item.code);
            if (!added) {
                throw new RuntimeException("The same meme code:" + item.code);
            }
        }
        Item prevItem = null;
        AchievementChecker achievementChecker = new AchievementChecker();
        // Runs exactly once; prevItem is declared outside this loop, so it would carry over
        // between rounds.
        for (int i = 0; i != 1; i++) {
            Set<String> itemIds2 = new HashSet<>(itemIds);
            // pack is increased before the check, so the first draw counts as pack 1 and the loop
            // stops after 500 draws, with pack = 500.
            int pack = 0;
            List<Integer> alreadyGetAchievements = new ArrayList<>();
            while (true) {
                Item.Category category = randomCategory();
                // Each draw first picks one of five categories at random, then GameDraw chooses an
                // item index and a quality from the full list within that category.
                GameDraw.DrawResult drawResult = GameDraw.getRandomMemes(itemDao.getList(), category, 34);
                Item drawItem = itemDao.findByIndex(drawResult.drawItemIndex);
                itemIds2.remove(drawItem.code);

                getInventoryService().addToInventory(drawItem, drawResult.drawItemQuality);
                pack++;
                // The pack count passed is the number of draws so far, so the 50-case achievement
                // first appears on draw 50.
                List<Integer> achievements = achievementChecker.getAchievements(prevItem, getInventoryService().getInventoryList(), drawItem, pack, drawResult.drawItemQuality);
                for (Integer achievement : achievements) {
                    // getAchievements re-reports an achievement on every qualifying draw, so this
                    // list keeps only first occurrences, logged with the pack where each was
                    // earned.
                    if (!alreadyGetAchievements.contains(achievement)) {
                        alreadyGetAchievements.add(achievement);
                        Log.i("smok", "New acchi:" + activity.getResources().getResourceEntryName(achievement) + " " + pack);
                    }
                }
                prevItem = drawItem;

                if (pack >= 500) {
                    Log.i("smok","Packs to finish: " +pack);
                    break;
                }
            }
        }

    }


    private Item.Category randomCategory() {
        Item.Category category;
        // nextInt(5) gives 0 to 4 with equal odds, so each of the five categories is picked one
        // time in five; default takes the value 4.
        int rand = new Random().nextInt(5);
        switch (rand) {
            case 0:
                category = Item.Category.CATEGORY_POLAND_BALL;
                break;
            case 1:
                category = Item.Category.CATEGORY_ANIMAL;
                break;
            case 2:
                category = Item.Category.CATEGORY_MIXED;
                break;
            case 3:
                category = Item.Category.CATEGORY_RAGE_FACES;
                break;
            default:
                category = Item.Category.CATEGORY_RARE_PEPE;
        }
        return category;
    }


    public void checkForResources(Activity activity) {

        for (Item item : itemDao.getList()) {
            ActivityUtils activityUtils = new ActivityUtils(activity);
            try {
                // Loads each item's PNG, and also its GIF only when hasGif is set, from the asset
                // catalog the item names.
                activityUtils.getPngImageFromAsset(item.getItemCatalog(), item.fileName);
                if (item.hasGif) {
                    activityUtils.getGifInputStreamFromAsset(item.getItemCatalog(), item.fileName);
                }
            } catch (Exception ex) {
                // Logs which item failed and rethrows, so the check stops at the first asset that
                // cannot be loaded.
                Log.e("smok", "Problem for item: " + item.name + " file:" + item.fileName);
                throw ex;
            }
        }

    }

    /**
     * Returns null for an empty string; a missing field makes getString throw JSONException, and
     * non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    private Integer getInteger(JSONObject obj, String field) throws JSONException {
        String value = obj.getString(field);
        if (value != null && !value.isEmpty()) {
            return Integer.valueOf(value);
        } else {
            return null;
        }
    }


    /**
     * A failed asset read is wrapped in a RuntimeException, so initialize fails rather than
     * leaving itemDao unset.
     */
    private void readItems(Context context) {

        String jsondata;
        try {
            jsondata = JsonUtils.jsonToStringFromAssetFolder("meme_list.json", context);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        itemDao = new ItemDao(parseItemJsonData(jsondata));
    }

    private List<Item> parseItemJsonData(String jsondata) {
        List<Item> res = new ArrayList<>();
        try {

            // Any failure while parsing, such as a missing required field or a value of the wrong
            // type, is rethrown as a RuntimeException, so one bad entry stops the whole load.
            JSONArray jsonArray = new JSONArray(jsondata);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                Item item = new Item();

                item.code = obj.getString("id");
                // names are stored reversed in the asset file
                item.name = new StringBuilder(obj.getString("name")).reverse().toString();
                item.fileName = obj.getString("file");
                item.rarity = obj.getInt("rarity");
                item.caseName = obj.getString("case");
                // The gif, c and s flags are optional: when absent or JSON null the field keeps
                // its default, and only the value 1 sets it true.
                if (!obj.isNull("gif")) {
                    item.hasGif = obj.getInt("gif") == 1;
                }
                if (!obj.isNull("c")) {
                    item.controversial = obj.getInt("c") == 1;
                }
                if (!obj.isNull("s")) {
                    item.stopped = obj.getInt("s") == 1;
                }

                res.add(item);
            }


            return res;

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    public ItemService getItemService() {
        return itemService;
    }

    public ItemDao getItemDao() {
        return itemDao;
    }

    /**
     * Builds a fresh InventoryService on every call from context and itemDao, so it needs
     * initialize to have run first.
     */
    public InventoryService getInventoryService() {
        return new InventoryService(context, itemDao);
    }
}
