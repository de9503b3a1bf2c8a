/*
 * Reads and writes inventory rows in the SQLite table defined by InventoryContract, opening the
 * database through InventoryDbHelper in each method and closing it before returning. Loading the
 * list turns each row into an InventoryItem and resolves its item definition through ItemDao by
 * meme id. Rows can be added, flagged as on sale with a price, and deleted either by row id or by
 * guid.
 */
package com.solvenix.memeopener.inventory;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvenix.memeopener.inventory.InventoryContract.InventoryEntry;
import com.solvenix.memeopener.items.ItemDao;

import java.util.ArrayList;
import java.util.List;

public class InventoryDao {
    private InventoryDbHelper mDbHelper;
    /**
     * Used only while loading, to attach the item definition keyed by the meme id turned into a
     * string.
     */
    private ItemDao itemDao;

    public InventoryDao(Context context, ItemDao itemDao) {
        mDbHelper = new InventoryDbHelper(context);
        this.itemDao = itemDao;
    }

    /**
     * Of these values, addToInventory here returns only NEW_ITEM.
     */
    public enum ItemAddingResult {
        NEW_ITEM, ALREADY_HAVE, QUALITY_IMPROVEMENT;
    }

    public void insertInventory(boolean stattrak, int memeId, int quality, String guid) {
        // Gets the data repository in write mode
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // Booleans are stored as 1 or 0.
        values.put(InventoryEntry.COLUMN_NAME_STATRAK,  stattrak ? 1 : 0);
        // The four count columns are NOT NULL in the schema, so they must be filled with 0 even
        // though quality now has its own column.
        values.put(InventoryEntry.COLUMN_NAME_FACTORY_NEW_COUNT, 0);
        values.put(InventoryEntry.COLUMN_NAME_MINIMAL_WEAR_COUNT, 0);
        values.put(InventoryEntry.COLUMN_NAME_WELL_WORN_COUNT, 0);
        values.put(InventoryEntry.COLUMN_NAME_INTERNET_SCARRED, 0);
        values.put(InventoryEntry.COLUMN_NAME_MEME_ID, memeId);
        values.put(InventoryEntry.COLUMN_NAME_QUALITY, quality);
        values.put(InventoryEntry.COLUMN_NAME_GUID, guid);
        // Price is left out, so it stays NULL until updateOnSaleFlag sets it.
        values.put(InventoryEntry.COLUMN_NAME_IS_ON_SALE, false);

        // Insert the new row
        db.insert(InventoryEntry.TABLE_NAME, null, values);
        db.close();
    }

    /**
     * Always inserts a new row, even for a meme and quality already owned, and reports NEW_ITEM.
     */
    public ItemAddingResult addToInventory(boolean stattrak, int memeId, int quality, String guid) {
        insertInventory(stattrak, memeId, quality, guid);
        return ItemAddingResult.NEW_ITEM;
    }

    public List<InventoryItem> getInventoryList() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // Define a projection that specifies which columns from the database
        // you will actually use after this query.
        String[] projection = {
                InventoryEntry._ID,
                InventoryEntry.COLUMN_NAME_STATRAK,
                InventoryEntry.COLUMN_NAME_MEME_ID,
                InventoryEntry.COLUMN_NAME_GUID,
                InventoryEntry.COLUMN_NAME_QUALITY,
                InventoryEntry.COLUMN_NAME_PRICE,
                InventoryEntry.COLUMN_NAME_IS_ON_SALE
        };

        // With no selection every row is returned, and without a sort order the order is
        // unspecified.
        String selection = null;
        String[] selectionArgs = null;
        Cursor cursor = db.query(
                InventoryEntry.TABLE_NAME,   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,           // The columns for the WHERE clause
                selectionArgs,       // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        List<InventoryItem> res = new ArrayList<>();


        // moveToFirst returns false on an empty table, which leaves the result list empty.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(InventoryEntry._ID));
                int rowMemeId = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_MEME_ID));
                int rowQuality = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_QUALITY));
                String guid = cursor.getString(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_GUID));
                // Any non-zero stored value counts as true.
                boolean isOnSale = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_IS_ON_SALE)) != 0;
                boolean stattrak = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_STATRAK)) != 0;
                Integer price;
                // Price is nullable, so it is checked with isNull first, since getInt alone could
                // not tell NULL apart from 0.
                if (!cursor.isNull(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_PRICE))){
                    price = cursor.getInt(cursor.getColumnIndex(InventoryEntry.COLUMN_NAME_PRICE));
                } else {
                    price = null;
                }

                InventoryItem inventoryItem = new InventoryItem();
                inventoryItem.quality = rowQuality;
                inventoryItem.memeId = rowMemeId;
                inventoryItem.guid = guid;
                inventoryItem.id = id;
                inventoryItem.isOnSale = isOnSale;
                inventoryItem.stattrak = stattrak;
                inventoryItem.price = price;
                inventoryItem.item = itemDao.findByKey(String.valueOf(rowMemeId));

                res.add(inventoryItem);

                cursor.moveToNext();
            }
        }

        cursor.close();
        db.close();

        return res;
    }

    public void updateOnSaleFlag(int inventoryId, boolean onSale, Integer price) {
        // getReadableDatabase normally returns the same writable database as getWritableDatabase,
        // and the update below relies on that.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        ContentValues values = new ContentValues();
        values.put(InventoryEntry.COLUMN_NAME_IS_ON_SALE, onSale ? 1 : 0);
        // A null price writes NULL and clears any earlier price.
        values.put(InventoryEntry.COLUMN_NAME_PRICE, price);

        // Which row to update, based on the id
        String selection = InventoryEntry._ID + " = ? ";
        // Matches the single row whose _ID equals inventoryId; if no row matches, nothing is
        // updated.
        String[] selectionArgs = { String.valueOf(inventoryId) };

        db.update(
                InventoryEntry.TABLE_NAME,
                values,
                selection,
                selectionArgs);

        db.close();
    }

    /**
     * Deletes by primary key, so at most one row is removed.
     */
    public void removeItem(int inventoryId) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // Define 'where' part of query.
        String selection = InventoryEntry._ID + " = ? ";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { String.valueOf(inventoryId)};
        // Issue SQL statement.
        db.delete(InventoryEntry.TABLE_NAME, selection, selectionArgs);

        db.close();
    }

    /**
     * Guid is not unique in the schema, so every row carrying this guid is deleted.
     */
    public void removeFromInventoryByGuid(String guid) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // Define 'where' part of query.
        String selection = InventoryEntry.COLUMN_NAME_GUID+" = ? ";
        // Specify arguments in placeholder order.
        String[] selectionArgs = { guid };
        // Issue SQL statement.
        db.delete(InventoryEntry.TABLE_NAME, selection, selectionArgs);

        db.close();
    }

}
