/*
 * Robolectric tests of AppManager's self-checks, run against a launched app and its real asset
 * catalogue. checkDrawAllItems and checkDraw grow the inventory by known amounts.
 * checkForResources passes on the shipped assets but throws once an item whose image is missing is
 * added. checkDraw throws once an item with a repeated code is added.
 */
package com.solvenix.memeopener.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.solvenix.memeopener.AppDriver;
import com.solvenix.memeopener.items.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppManagerChecksJobTest {

    @Test
    public void drawChecksFillTheInventory() {
        AppDriver app = AppDriver.launch();
        AppManager manager = app.appManager();

        manager.checkDrawAllItems();
        // The all-items check leaves one item fewer than the catalogue in the inventory; checkDraw
        // then adds 500 more entries on top.
        assertEquals(manager.getItemDao().getList().size() - 1, app.inventory().size());
        manager.checkDraw(app.activity);
        assertEquals(manager.getItemDao().getList().size() - 1 + 500, app.inventory().size());
    }

    @Test
    public void resourceCheckPassesOnTheAssetsAndFailsOnAMissingImage() {
        AppDriver app = AppDriver.launch();
        AppManager manager = app.appManager();
        manager.checkForResources(app.activity);

        Item missing = new Item();
        missing.code = "999";
        missing.fileName = "missing";
        // getList returns the live list, so adding to it changes what the checks read.
        manager.getItemDao().getList().add(missing);
        assertThrows(RuntimeException.class, () -> manager.checkForResources(app.activity));
    }

    @Test
    public void drawCheckRefusesARepeatedId() {
        AppDriver app = AppDriver.launch();
        Item repeat = new Item();
        repeat.code = app.appManager().getItemDao().findByIndex(0).code;
        app.appManager().getItemDao().getList().add(repeat);

        assertThrows(RuntimeException.class, () -> app.appManager().checkDraw(app.activity));
    }
}
