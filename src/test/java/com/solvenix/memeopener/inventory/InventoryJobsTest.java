/*
 * Robolectric tests of the inventory screen. The grid's cell 0 is the contract tile and the owned
 * items follow it, rarest first. Clicking an item opens a details dialog, which plays the item's
 * gif when it has one. The quality and category popups combine to filter the grid, and the Rarity
 * screen sets a rarity filter that its button clears. Selling goes through a confirmation dialog
 * and pays the item's worth only when confirmed.
 */
package com.solvenix.memeopener.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.AnimatedImageDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.solvenix.memeopener.AppDriver;
import com.solvenix.memeopener.R;
import com.solvenix.memeopener.gifs.GifImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class InventoryJobsTest {

    @Test
    public void inventoryShowsOwnedItemsRarestFirstBehindTheContractTile() {
        AppDriver app = AppDriver.launch();
        app.give("courage_wolf", 3);
        app.give("grumpy_cat", 1);
        app.give("doge", 0);

        app.click(R.string.inventory);
        assertEquals("Inventory", app.title());
        GridView grid = app.view(R.id.gridview);
        // Three owned items plus the contract tile make 4 cells.
        assertEquals(4, grid.getAdapter().getCount());
        // The header adds up each item's worth: 1 (courage_wolf, quality 3) + 2500 (grumpy_cat,
        // quality 1) + 250 (doge, quality 0) = 2751 SC.
        assertEquals("You have 3 items, " + (1 + 2500 + 250) + " SC", app.text(R.id.pack_info));

        // Cell 1, the first item after the tile, is grumpy_cat, the rarest; its sell button
        // matches its 2500 worth.
        clickCell(app, 1);
        assertEquals("Grumpy Cat", app.dialogText(R.id.item_name));
        assertEquals("Minimal wear", app.dialogText(R.id.details_quality));
        assertEquals("Sell for 2500 SC", app.dialogText(R.id.buttonSell));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anItemWithAGifPlaysItInItsDialog() {
        AppDriver app = AppDriver.launch();
        app.give("keyboard_cat", 0);
        app.click(R.string.inventory);

        clickCell(app, 1);
        GifImageView gif = app.dialog().findViewById(R.id.gif_view_draw);
        // For a gif item the gif view is shown and the still image is GONE.
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertEquals(View.GONE, app.dialog().findViewById(R.id.details_image).getVisibility());
        assertTrue(((AnimatedImageDrawable) gif.getDrawable()).isRunning());
    }

    @Test
    public void qualityAndCategoryPopupsFilterTheGrid() {
        AppDriver app = AppDriver.launch();
        app.give("grumpy_cat", 1);
        app.give("doge", 0);
        app.give("trollface", 0);
        app.give("keyboard_cat", 3);
        app.click(R.string.inventory);
        GridView grid = app.view(R.id.gridview);

        Menu qualities = popup(app, R.id.choose_quality).getMenu();
        // Menu ids are quality plus one, with 0 meaning all, and each title counts the items of
        // that quality. Factory new has 2 (doge and trollface) and Internet scarred has 1
        // (keyboard_cat).
        assertEquals("Factory new (2)", qualities.findItem(1).getTitle().toString());
        assertEquals("Internet scarred (1)", qualities.findItem(4).getTitle().toString());
        pick(app, 1);
        // Factory new leaves doge and trollface, plus the tile, which is 3 cells.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("New", ((Button) app.view(R.id.choose_quality)).getText().toString());

        Menu categories = popup(app, R.id.choose_special).getMenu();
        assertEquals("Animated (1)", categories.findItem(1).getTitle().toString());
        // The category counts cover the whole inventory, not just the quality-filtered items:
        // three animals are counted although only doge passes the quality filter.
        assertEquals("Animals (3)", categories.findItem(3).getTitle().toString());
        pick(app, 2);
        // Rage faces combined with Factory new leaves only trollface, plus the tile, which is 2
        // cells.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Rage faces", ((Button) app.view(R.id.choose_special)).getText().toString());

        popup(app, R.id.choose_quality);
        // Picking id 0 in both menus removes both filters: 4 items plus the tile make 5.
        pick(app, 0);
        popup(app, R.id.choose_special);
        pick(app, 0);
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("Quality", ((Button) app.view(R.id.choose_quality)).getText().toString());
    }

    @Test
    public void rarityScreenFiltersTheInventoryUntilTheButtonClearsIt() {
        AppDriver app = AppDriver.launch();
        app.give("grumpy_cat", 1);
        app.give("doge", 0);
        app.give("trollface", 0);
        app.click(R.string.inventory);

        app.click(R.string.rarity);
        assertEquals("Rarity", app.title());
        GridView rarities = app.view(R.id.gridview);
        assertEquals(4, rarities.getAdapter().getCount());
        View silver = rarities.getAdapter().getView(2, null, rarities);
        assertEquals("Silver", ((TextView) silver.findViewById(R.id.item_type)).getText().toString());
        // Of grumpy_cat, doge and trollface, exactly one is silver, and rarity cell 2 shows that
        // count.
        assertEquals("1", ((TextView) silver.findViewById(R.id.result)).getText().toString());

        rarities.performItemClick(null, 2, 0);
        app.idle();
        GridView grid = app.view(R.id.gridview);
        // The silver filter leaves that one item plus the tile.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Silver", ((Button) app.view(R.id.choose_rarity)).getText().toString());

        // The rarity button shows the active rarity, and clicking it clears the filter back to all
        // 3 items plus the tile.
        app.view(R.id.choose_rarity).performClick();
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Rarity", ((Button) app.view(R.id.choose_rarity)).getText().toString());
    }

    @Test
    public void sellingAnItemPaysItsCoinsAndRefreshesTheGrid() {
        AppDriver app = AppDriver.launch();
        app.give("doge", 0);
        app.give("trollface", 3);
        answerSale(app, AlertDialog.BUTTON_POSITIVE);

        assertEquals(1, app.inventory().size());
        assertEquals("trollface", app.inventory().get(0).item.fileName);
        // doge (quality 0) is rarer than trollface, so it is the item sold, paying 250. Only
        // trollface (quality 3) is left, worth 1 SC, and the header uses the singular "item".
        assertEquals(250, app.appManager().getStateService().getCoins());
        assertEquals(2, ((GridView) app.view(R.id.gridview)).getAdapter().getCount());
        assertEquals("You have 1 item, 1 SC", app.text(R.id.pack_info));
    }

    @Test
    public void declinedSaleKeepsTheItem() {
        AppDriver app = AppDriver.launch();
        app.give("doge", 0);
        answerSale(app, AlertDialog.BUTTON_NEGATIVE);

        assertEquals(1, app.inventory().size());
        assertEquals(0, app.appManager().getStateService().getCoins());
        // After the refusal the latest dialog, the confirmation, is no longer showing, and no
        // coins were paid.
        assertFalse(app.dialog().isShowing());
    }

    /**
     * Positions count the contract tile as cell 0.
     */
    private static void clickCell(AppDriver app, int position) {
        GridView grid = app.view(R.id.gridview);
        grid.performItemClick(null, position, 0);
        app.idle();
    }

    /** Opens the rarest item's dialog, asks to sell it and answers the confirmation. */
    private static void answerSale(AppDriver app, int button) {
        app.click(R.string.inventory);
        clickCell(app, 1);
        app.dialog().findViewById(R.id.buttonSell).performClick();
        app.idle();
        app.dialog().getButton(button).performClick();
        app.idle();
    }

    private static PopupMenu popup(AppDriver app, int buttonId) {
        app.view(buttonId).performClick();
        app.idle();
        // Returns the popup that the button click just showed, as Robolectric records the latest
        // one.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void pick(AppDriver app, int menuItemId) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly with the item of that id, the same way a
        // selection would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(menuItemId));
        app.idle();
    }
}
