/*
 * Robolectric tests of what outlives a single object. A fresh StateService must read back the
 * coins, opened-pack count and user id that an earlier one saved, and it must report 0 coins when
 * the "coins" value in the "state" preferences was written there directly. The stored language
 * must be applied again when the application gets a configuration change. A hand-built version-1
 * Inventory.db must be upgraded when the app launches. InventoryDao must set and clear the sale
 * flag and price, and must remove rows by guid and by id.
 */
package com.solvenix.memeopener.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;

import com.solvenix.memeopener.AppDriver;
import com.solvenix.memeopener.inventory.InventoryDao;
import com.solvenix.memeopener.inventory.InventoryItem;
import com.solvenix.memeopener.inventory.InventoryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SavedStateJobTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void coinsPacksAndUserIdAreReadBackAndTamperedCoinsCountAsNone() {
        AppDriver app = AppDriver.launch();
        StateService state = app.appManager().getStateService();
        // The two calls add 150 and then -50, so the balance is 100. A new instance reading that
        // 100 shows the change was saved, not just kept in memory.
        state.addCoins(150);
        state.addCoins(-50);
        state.increaseOpenedPackCount();

        StateService again = new StateService(context);
        again.readState();
        assertEquals(100, again.getCoins());
        assertEquals(1, again.getOpenedPackCount());
        assertNotNull(state.getUserId());
        assertEquals(state.getUserId(), again.getUserId());

        // The test writes 5000 under "coins" straight into the preferences, without going through
        // StateService. readState then gives 0, not 5000.
        context.getSharedPreferences("state", Context.MODE_PRIVATE).edit().putInt("coins", 5000).commit();
        StateService tampered = new StateService(context);
        tampered.readState();
        assertEquals(0, tampered.getCoins());
    }

    @Test
    public void theStoredLanguageIsAppliedAgainOnAConfigurationChange() {
        AppDriver app = AppDriver.launch();
        app.appManager().getStateService().setLanguage("pl");
        assertEquals("pl", language());

        Configuration english = new Configuration();
        english.setLocale(Locale.ENGLISH);
        // The resources are switched to English and the application is told of the change. Its
        // onConfigurationChanged must put the stored "pl" back, which is what the next assertion
        // expects.
        context.getResources().updateConfiguration(english, context.getResources().getDisplayMetrics());
        ((OpenPackApplication) context).onConfigurationChanged(english);
        assertEquals("pl", language());
    }

    @Test
    public void aVersionOneInventoryIsUpgradedWithQualitiesFromItsCounts() {
        // Builds the old schema by hand, with one row per meme and a count column for diamond,
        // gold, silver and bronze in that order. Row 1 (meme 2) has gold set and row 2 (meme 11)
        // has bronze set to 4.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("Inventory.db"), null);
        old.execSQL("CREATE TABLE entry (_id INTEGER NOT NULL PRIMARY KEY, meme_id INTEGER NOT NULL, "
                + "diamond INTEGER NOT NULL, gold INTEGER NOT NULL, silver INTEGER NOT NULL, bronze INTEGER NOT NULL)");
        old.execSQL("INSERT INTO entry VALUES (1, 2, 0, 1, 0, 0)");
        old.execSQL("INSERT INTO entry VALUES (2, 11, 0, 0, 0, 4)");
        old.setVersion(1);
        old.close();

        List<InventoryItem> items = AppDriver.launch().inventory();
        // Two rows give two items, so the bronze count of 4 still becomes one item, not four.
        assertEquals(2, items.size());
        // The test does not rely on the order of the list, so it picks each item out by its row
        // id.
        InventoryItem first = items.get(0).id == 1 ? items.get(0) : items.get(1);
        InventoryItem second = first == items.get(0) ? items.get(1) : items.get(0);
        assertEquals("grumpy_cat", first.item.fileName);
        // The expected qualities follow the column positions: gold, the second column, gives
        // quality 1, and bronze, the fourth, gives 3.
        assertEquals(1, first.quality);
        assertEquals(3, second.quality);
        // 36 characters is the length of a standard UUID string such as the upgrade gives each
        // row.
        assertEquals(36, first.guid.length());
        assertFalse(first.isOnSale);
        assertFalse(first.stattrak);
        assertNull(first.price);
    }

    @Test
    public void daoSetsTheSaleFlagAndPriceAndRemovesByIdAndGuid() {
        AppDriver app = AppDriver.launch();
        InventoryDao dao = new InventoryDao(context, app.appManager().getItemDao());
        dao.addToInventory(false, 1, 0, InventoryService.generateGuid(1, 0));
        // These two rows share the guid "guid-11". The size dropping from 3 to 1 on the next
        // removal shows that removeFromInventoryByGuid deletes every row with that guid.
        dao.addToInventory(false, 11, 2, "guid-11");
        dao.addToInventory(false, 11, 2, "guid-11");
        InventoryItem doge = dao.getInventoryList().get(0);

        dao.updateOnSaleFlag(doge.id, true, 40);
        doge = dao.getInventoryList().get(0);
        assertTrue(doge.isOnSale);
        assertEquals(Integer.valueOf(40), doge.price);
        // Clearing the sale with a null price leaves the price null when the list is read again.
        dao.updateOnSaleFlag(doge.id, false, null);
        assertNull(dao.getInventoryList().get(0).price);

        dao.removeFromInventoryByGuid("guid-11");
        assertEquals(1, dao.getInventoryList().size());
        dao.removeItem(doge.id);
        assertTrue(dao.getInventoryList().isEmpty());
    }

    /**
     * Reads the language of the application's current resource configuration, not of a copy made
     * earlier.
     */
    private String language() {
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
