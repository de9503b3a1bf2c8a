/*
 * Holds the table and column names shared by the inventory database helper and the DAO. The four
 * count constants are stored under column names that differ from their Java names, so queries
 * should use these constants rather than the Java names.
 */
package com.solvenix.memeopener.inventory;

import android.provider.BaseColumns;

public final class InventoryContract {

    /* Inner class that defines the table contents */
    public static abstract class InventoryEntry implements BaseColumns {
        /**
         * The row id column _ID comes from BaseColumns.
         */
        public static final String TABLE_NAME = "entry";
        public static final String COLUMN_NAME_MEME_ID = "meme_id";
        public static final String COLUMN_NAME_FACTORY_NEW_COUNT = "diamond";
        public static final String COLUMN_NAME_MINIMAL_WEAR_COUNT = "gold";
        public static final String COLUMN_NAME_WELL_WORN_COUNT = "silver";
        public static final String COLUMN_NAME_INTERNET_SCARRED = "bronze";
        public static final String COLUMN_NAME_QUALITY = "quality";
        public static final String COLUMN_NAME_STATRAK = "stattrak";
        public static final String COLUMN_NAME_GUID = "guid";
        public static final String COLUMN_NAME_PRICE = "price";
        public static final String COLUMN_NAME_IS_ON_SALE = "is_on_sale";
    }
}
