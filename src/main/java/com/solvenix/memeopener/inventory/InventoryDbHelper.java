/*
 * Creates and migrates the SQLite inventory database. A fresh install gets the version 2 table
 * directly. A version 1 database gets the quality, stattrak, guid, price and is_on_sale columns
 * added, then each existing row is back-filled with a quality derived from its old count columns,
 * a generated guid, and zeroed stattrak and sale flags. Downgrades are accepted with no changes.
 */
package com.solvenix.memeopener.inventory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvenix.memeopener.inventory.InventoryContract.InventoryEntry;
import com.solvenix.memeopener.items.Item;

public class InventoryDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this value makes onUpgrade run on existing databases, and its only branch handles
     * versions below 2.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "Inventory.db";

    private static final String COMMA_SEP = ",";
    /**
     * Each type fragment carries its own surrounding spaces, so it can be appended right after a
     * column name.
     */
    private static final String INT_TYPE = " INTEGER NOT NULL ";
    private static final String INT_TYPE_NULL = " INTEGER NULL ";
    private static final String STRING_TYPE_NULL = " TEXT NULL ";
    /**
     * Columns added in version 2 are nullable, while the four count columns stay NOT NULL, so
     * every insert must supply them.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + InventoryEntry.TABLE_NAME + " (" +
                    InventoryEntry._ID + " INTEGER NOT NULL PRIMARY KEY" + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_MEME_ID + INT_TYPE + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_FACTORY_NEW_COUNT + INT_TYPE + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_MINIMAL_WEAR_COUNT + INT_TYPE + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_WELL_WORN_COUNT + INT_TYPE + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_INTERNET_SCARRED + INT_TYPE + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_QUALITY + INT_TYPE_NULL + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_STATRAK + INT_TYPE_NULL + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_GUID + STRING_TYPE_NULL + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_PRICE + INT_TYPE_NULL + COMMA_SEP +
                    InventoryEntry.COLUMN_NAME_IS_ON_SALE + INT_TYPE_NULL +
                    ")";

    public InventoryDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);


    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 table lacks the five newer columns, so they are added before the back-fill
        // writes to them.
        if (oldVersion < 2) {
            // These columns are nullable because SQLite's ALTER TABLE ADD only accepts a NOT NULL
            // column when it has a default value.
            db.execSQL("ALTER TABLE " + InventoryEntry.TABLE_NAME + " ADD " + InventoryEntry.COLUMN_NAME_QUALITY + INT_TYPE_NULL + ";");
            db.execSQL("ALTER TABLE " + InventoryEntry.TABLE_NAME + " ADD " + InventoryEntry.COLUMN_NAME_STATRAK + INT_TYPE_NULL + ";");
            db.execSQL("ALTER TABLE " + InventoryEntry.TABLE_NAME + " ADD " + InventoryEntry.COLUMN_NAME_GUID + STRING_TYPE_NULL + ";");
            db.execSQL("ALTER TABLE " + InventoryEntry.TABLE_NAME + " ADD " + InventoryEntry.COLUMN_NAME_PRICE + INT_TYPE_NULL + ";");
            db.execSQL("ALTER TABLE " + InventoryEntry.TABLE_NAME + " ADD " + InventoryEntry.COLUMN_NAME_IS_ON_SALE + INT_TYPE_NULL + ";");

            String[] projection = {
                    InventoryEntry._ID,
                    InventoryEntry.COLUMN_NAME_MEME_ID,
                    InventoryEntry.COLUMN_NAME_FACTORY_NEW_COUNT,
                    InventoryEntry.COLUMN_NAME_MINIMAL_WEAR_COUNT,
                    InventoryEntry.COLUMN_NAME_INTERNET_SCARRED,
                    InventoryEntry.COLUMN_NAME_WELL_WORN_COUNT
            };
            String selection = null;
            // Reads every existing row, and the same database handle is updated while this cursor
            // is still open.
            Cursor cursor = db.query(
                    InventoryEntry.TABLE_NAME,   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    selection,           // The columns for the WHERE clause
                    null,       // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    null               // The sort order
            );

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(cursor.getColumnIndex(InventoryEntry._ID));
                    int rowMemeId = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_MEME_ID));
                    int factoryNewCount = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_FACTORY_NEW_COUNT));
                    int minimalWearCount = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_MINIMAL_WEAR_COUNT));
                    cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_INTERNET_SCARRED));
                    int wellWornCount = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_WELL_WORN_COUNT));

                    // For example, counts 0, 2 and 5 give MINIMAL_WEAR, because the best quality
                    // with a non-zero count wins.
                    int quality = getOldQuality(factoryNewCount, minimalWearCount, wellWornCount);
                    ContentValues values = new ContentValues();
                    values.put(InventoryEntry.COLUMN_NAME_IS_ON_SALE, 0);
                    // The guid is produced by InventoryService from the meme id and the derived
                    // quality.
                    values.put(InventoryEntry.COLUMN_NAME_GUID, InventoryService.generateGuid(rowMemeId, quality));
                    values.put(InventoryEntry.COLUMN_NAME_STATRAK, 0);
                    values.put(InventoryEntry.COLUMN_NAME_QUALITY, quality);

                    // Which row to update, based on the id
                    String selectionUpdate = InventoryEntry._ID + " = ? ";
                    String[] selectionArgs = { String.valueOf(id) };

                    db.update(
                            InventoryEntry.TABLE_NAME,
                            values,
                            selectionUpdate,
                            selectionArgs);


                    cursor.moveToNext();
                }
            }
            // The database itself stays open, since SQLiteOpenHelper owns that handle during
            // onUpgrade.
            cursor.close();

        }
    }

    /**
     * Checks the counts from best to worst quality: any factory new count makes the row factory
     * new, otherwise the next non-zero count decides, and all zeros fall back to INTERNET_SCARRED.
     */
    public Integer getOldQuality(int factoryNewCount, int minimalWearCount, int wellWornCount) {
        if (factoryNewCount > 0) {
            return Item.FACTORY_NEW;
        } else if (minimalWearCount > 0) {
            return Item.MINIMAL_WEAR;
        } else if (wellWornCount > 0) {
            return Item.WELL_WORN;
        } else {
            return Item.INTERNET_SCARRED;
        }
    }

    /**
     * The empty override lets a database whose version is higher than DATABASE_VERSION open
     * without error, where SQLiteOpenHelper's default would throw.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
