/*
 * Defines one collectible meme item and the static tables that turn its integer rarity and quality
 * codes into string and drawable resource ids, coin values and drop odds. Rarity runs from 1
 * (diamond, rarest) to 4 (bronze), and quality runs from 0 (factory new) to 3 (internet scarred).
 * Most lookups fall back to the bronze or scarred entry for any other value. An item's own rarity,
 * caseName and hasGif fields drive its frame, category match and coin worth, while the caller
 * passes in quality rather than storing it here.
 */
package com.solvenix.memeopener.items;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.solvenix.memeopener.R;
import com.solvenix.memeopener.utils.AbstractBean;

import java.util.Arrays;
import java.util.List;

public class Item extends AbstractBean {
    /**
     * Filter choices matched by isCategoryOk; CATEGORY_ANIMATED tests hasGif, and the others test
     * caseName.
     */
    public enum Category {
        CATEGORY_ANIMATED, CATEGORY_RAGE_FACES, CATEGORY_ANIMAL, CATEGORY_POLAND_BALL, CATEGORY_MIXED, CATEGORY_RARE_PEPE
    }

    /**
     * A lower number means rarer; getNextRarity climbs by decreasing this value, from 4 down to 1.
     */
    public static final int RARITY_DIAMOND = 1;
    public static final int RARITY_GOLD = 2;
    public static final int RARITY_SILVER = 3;
    public static final int RARITY_BRONZE = 4;

    /**
     * Width of each rarity's band in getItemRarityByRandomValue; bronze takes every value at or
     * above their sum, 205.
     */
    public static final int DIAMOND_DROP = 5;
    public static final int GOLD_DROP = 30;
    public static final int SILVER_DROP = 170;

    public static final int FACTORY_NEW = 0;
    public static final int MINIMAL_WEAR = 1;
    public static final int WELL_WORN = 2;
    public static final int INTERNET_SCARRED = 3;
    public static final int QUALITY_COUNT = 4;

    public String name;
    public String fileName;
    public String caseName;

    public boolean controversial;
    public boolean hasGif;

    /**
     * ItemService skips stopped items when it draws a random item of a rarity.
     */
    public boolean stopped;
    /**
     * Holds one of the RARITY_ constants; any other value gets the bronze fallbacks below.
     */
    public int rarity;

    /**
     * Returns the plain name; the context argument is not read.
     */
    public String getFullName(Activity context) {
        return name;
    }

    /**
     * Asset folder that ItemPresenter passes along with fileName when it loads the item's GIF or
     * PNG.
     */
    public String getItemCatalog() {
        return "mems";
    }

    public int getRaritySmallFrameResourceId() {
        switch (rarity) {
            case RARITY_BRONZE: return R.drawable.bronze_small_frame;
            case RARITY_SILVER: return R.drawable.silver_small_frame;
            case RARITY_GOLD: return R.drawable.gold_small_frame;
            case RARITY_DIAMOND: return R.drawable.diamond_small_frame;
        }
        return R.drawable.bronze_small_frame;
    }

    /**
     * Returns a string resource id, not text; every code other than 0 to 2, including
     * INTERNET_SCARRED, maps to the scarred label.
     */
    public static int getQualityName(int quality) {
        switch (quality) {
            case FACTORY_NEW: return R.string.factory_new;
            case MINIMAL_WEAR: return R.string.minimal_wear;
            case WELL_WORN: return R.string.well_worn;
        }
        return R.string.scarred;
    }

    public static int getQualityShortName(int quality) {
        switch (quality) {
            case FACTORY_NEW: return R.string.factory_new_short;
            case MINIMAL_WEAR: return R.string.minimal_wear_short;
            case WELL_WORN: return R.string.well_worn_short;
        }
        return R.string.scarred_short;
    }

    public static int getRarityName(int rarity) {
        switch (rarity) {
            case RARITY_BRONZE: return R.string.bronze;
            case RARITY_SILVER: return R.string.silver;
            case RARITY_GOLD: return R.string.gold;
            case RARITY_DIAMOND: return R.string.diamond;
        }
        return R.string.bronze;
    }

    /**
     * Returns the same frame drawables as getRaritySmallFrameResourceId, keyed by an explicit
     * rarity instead of the field.
     */
    public static int getTextBackgroundResourceFilter(int rarity) {
        switch (rarity) {
            case RARITY_BRONZE: return R.drawable.bronze_small_frame;
            case RARITY_SILVER: return R.drawable.silver_small_frame;
            case RARITY_GOLD: return R.drawable.gold_small_frame;
            case RARITY_DIAMOND: return R.drawable.diamond_small_frame;
        }
        return R.drawable.bronze_small_frame;
    }

    public static int getTextBackgroundResource(int rarity) {
        switch (rarity) {
            case RARITY_BRONZE: return R.drawable.bronze_gradient;
            case RARITY_SILVER: return R.drawable.silver_gradient;
            case RARITY_GOLD: return R.drawable.gold_gradient;
            case RARITY_DIAMOND: return R.drawable.diamond_gradient;
        }
        return R.drawable.bronze_gradient;
    }

    // Drop chances are cumulative: each threshold adds the previous ones.
    public static int getItemRarityByRandomValue(int random) {
        // Example: 4 gives diamond, 34 gives gold because 34 < 35, 35 gives silver because 35 <
        // 205, and 205 or more gives bronze.
        if (random < DIAMOND_DROP) {
            return RARITY_DIAMOND;
        } else if (random < DIAMOND_DROP + GOLD_DROP) {
            return RARITY_GOLD;
        } else if (random < DIAMOND_DROP + GOLD_DROP + SILVER_DROP) {
            return RARITY_SILVER;
        } else {
            return RARITY_BRONZE;
        }
    }

    public static List<Integer> getRarities() {
        return Arrays.asList(RARITY_DIAMOND, RARITY_GOLD, RARITY_SILVER, RARITY_BRONZE);
    }

    /**
     * Plain decimal text with no grouping or unit; callers append the SC suffix.
     */
    public static String moneyToCoins(int coins) {
        return String.valueOf(coins);
    }

    public boolean isCategoryOk(Category category) {
        // A null category means no filter, so every item passes.
        if (category == null) {
            return true;
        }

        boolean result = false;
        switch (category) {
            case CATEGORY_ANIMATED: {
                result = hasGif;
            }
            break;
            case CATEGORY_RAGE_FACES: {
                // equals is called on the literal, so a null caseName yields false rather than
                // throwing.
                result = "rage".equals(caseName);
            }
            break;
            case CATEGORY_ANIMAL: {
                result = "animal".equals(caseName);
            }
            break;
            case CATEGORY_POLAND_BALL: {
                result = "ball".equals(caseName);
            }
            break;
            case CATEGORY_RARE_PEPE: {
                result = "pepe".equals(caseName);
            }
            break;
            case CATEGORY_MIXED: {
                result = "other".equals(caseName);
            }
            break;
        }
        return result;
    }

    /**
     * Coins are the quality factor times the rarity factor, plus 100 for GIF items. For example,
     * gold minimal wear with a GIF gives 5 * 100 + 100 = 600. Unknown rarity and unknown quality
     * each count as 1.
     */
    public int getCoinsForItem(int quality) {
        int qualityForCoin = 0;
        int rarityForCoin = 0;
        switch (rarity) {
            case RARITY_DIAMOND: {
                rarityForCoin = 500;
            } break;
            case RARITY_GOLD: {
                rarityForCoin = 100;
            } break;
            case RARITY_SILVER: {
                rarityForCoin = 25;
            } break;
            // Bronze lands here too, along with unknown rarities.
            default: {
                rarityForCoin = 1;
            } break;
        }

        switch (quality) {
            case FACTORY_NEW: {
                qualityForCoin = 10;
            } break;
            case MINIMAL_WEAR: {
                qualityForCoin = 5;
            } break;
            case WELL_WORN: {
                qualityForCoin = 3;
            } break;
            default: {
                // INTERNET_SCARRED lands here too.
                qualityForCoin = 1;
            } break;
        }

        // Example: diamond factory new without a GIF gives 10 * 500 = 5000; bronze scarred with a
        // GIF gives 1 * 1 + 100 = 101.
        int itemCoins = qualityForCoin*rarityForCoin;
        if (hasGif) {
            itemCoins += 100;
        }

        return itemCoins;
    }

    @Nullable
    public static Integer getScratchResourceId(Integer quality) {
        Integer scratchId = null;
        switch (quality) {
            case Item.INTERNET_SCARRED: {
                scratchId = R.drawable.scratch1;
            } break;
            case Item.WELL_WORN: {
                scratchId = R.drawable.scratch3;
            } break;
            case Item.MINIMAL_WEAR: {
                scratchId = R.drawable.scratch4;
            } break;
        }
        return scratchId;
    }

    public static int getNextRarity(int rarity) {
        switch (rarity) {
            case Item.RARITY_BRONZE: return Item.RARITY_SILVER;
            case Item.RARITY_SILVER: return Item.RARITY_GOLD;
            case Item.RARITY_GOLD: return Item.RARITY_DIAMOND;
        }
        // Diamond is the top, so diamond and any unknown code stay at diamond.
        return Item.RARITY_DIAMOND;
    }
}
