/*
 * Robolectric tests of the contract flow. openContract seeds bronze items and opens the Contract
 * screen through the inventory's tile. Choosing a colour either shows the source panel or an error
 * dialog when fewer than ten items qualify. Taps move items between the source grid and the ten
 * slots. Proceed shows the contract panel, whose sign button is enabled only after a stroke on the
 * drawing pad. Signing replaces the ten items with one item of the next rarity, and Continue on
 * the result dialog returns to Inventory.
 */
package com.solvenix.memeopener.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.solvenix.memeopener.AppDriver;
import com.solvenix.memeopener.R;
import com.solvenix.memeopener.gridview.TwoWayGridView;
import com.solvenix.memeopener.inventory.InventoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContractJobTest {
    /**
     * openContract cycles through these six names, so counts above six repeat them.
     */
    private static final String[] BRONZE = {"courage_wolf", "confession_bear", "trollface", "polandball",
            "feels_good_man", "success_baby"};

    @Test
    public void tenBronzeItemsSignedAwayBecomeOneSilver() {
        AppDriver app = openContract(12, false);
        assertEquals("12", ((Button) app.view(R.id.rarity_bronze)).getText().toString());

        app.view(R.id.rarity_bronze).performClick();
        app.idle();
        assertEquals(View.VISIBLE, app.view(R.id.sourcePanel).getVisibility());
        assertEquals(View.GONE, app.view(R.id.choose_color_panel).getVisibility());
        TwoWayGridView source = app.view(R.id.gridview);
        TwoWayGridView slots = app.view(R.id.gridview2);
        // The source grid shows one cell per eligible item.
        assertEquals(12, source.getChildCount());

        // Three taps on source cell 0 fill three slots, and one tap on slot 1 sends an item back,
        // so 2/10 are selected. Slot 2 is then empty and has no frame background. The eligible
        // count drops from 12 to 10.
        tap(app, source, 0, 3);
        tap(app, slots, 1, 1);
        assertEquals("2/10 selected for exchange", app.text(R.id.pack_info2));
        assertNull(slots.getChildAt(2).findViewById(R.id.frame).getBackground());
        assertEquals("10 eligible for exchange", app.text(R.id.pack_info));
        // Clear sends every selected item back, giving 0/10 and all 12 source cells again.
        app.click(R.string.clear);
        assertEquals("0/10 selected for exchange", app.text(R.id.pack_info2));
        assertEquals(12, source.getChildCount());

        tap(app, source, 0, 10);
        assertTrue(app.view(R.id.proceed_contract).isEnabled());
        app.click(R.string.proceed);
        assertEquals(View.VISIBLE, app.view(R.id.contractPanel).getVisibility());
        assertFalse(app.view(R.id.proceed_contract2).isEnabled());

        // Cancel makes the contract panel INVISIBLE rather than GONE. Proceed then reopens it with
        // the selection kept, as the three items after signing show.
        app.click(R.string.cancel);
        assertEquals(View.VISIBLE, app.view(R.id.sourcePanel).getVisibility());
        assertEquals(View.INVISIBLE, app.view(R.id.contractPanel).getVisibility());
        app.click(R.string.proceed);

        sign(app.view(R.id.drawingView));
        assertTrue(app.view(R.id.proceed_contract2).isEnabled());
        app.click(R.string.sign);

        // 12 items minus the 10 signed away plus 1 received gives 3. Exactly one of them has
        // rarity value 3, which this test counts as silver.
        assertEquals(3, app.inventory().size());
        int silver = 0;
        for (InventoryItem item : app.inventory()) {
            silver += item.item.rarity == 3 ? 1 : 0;
        }
        assertEquals(1, silver);
        assertTrue(app.dialog().isShowing());
        app.dialog().findViewById(R.id.buttonContinue).performClick();
        app.idle();
        assertEquals("Inventory", app.title());
    }

    @Test
    public void fewerThanTenEligibleItemsGiveTheErrorDialog() {
        // With nine bronze items, one short of ten, the bronze button gives the error dialog and
        // the colour panel stays up. The StatTrak button errors too, since no StatTrak items were
        // seeded.
        AppDriver app = openContract(9, false);

        app.view(R.id.rarity_bronze).performClick();
        app.idle();
        assertEquals("Error", shadowOf(app.dialog()).getTitle().toString());
        assertEquals(View.VISIBLE, app.view(R.id.choose_color_panel).getVisibility());

        app.dialog().dismiss();
        app.click(R.string.stattrak);
        assertEquals("Error", shadowOf(app.dialog()).getTitle().toString());
    }

    @Test
    public void tenStatTrakBronzeItemsSignedAwayBecomeOneStatTrakSilver() {
        AppDriver app = openContract(10, true);
        // The StatTrak bronze button is found by layout position. The test relies on its row
        // coming right after the plain bronze button's row, at child index 2 of that row.
        ViewGroup plainRow = (ViewGroup) app.view(R.id.rarity_bronze).getParent();
        ViewGroup rows = (ViewGroup) plainRow.getParent();
        ((ViewGroup) rows.getChildAt(rows.indexOfChild(plainRow) + 1)).getChildAt(2).performClick();
        app.idle();
        assertEquals(View.VISIBLE, app.view(R.id.sourcePanel).getVisibility());

        tap(app, (TwoWayGridView) app.view(R.id.gridview), 0, 10);
        app.click(R.string.proceed);
        sign(app.view(R.id.drawingView));
        app.click(R.string.sign);

        // 10 minus 10 plus 1 leaves a single item, which is silver and StatTrak.
        assertEquals(1, app.inventory().size());
        assertEquals(3, app.inventory().get(0).item.rarity);
        assertTrue(app.inventory().get(0).stattrak);

        // Running cancel, proceed and sign again, without a new selection or signature, must not
        // make a second contract, so the count stays at 1.
        app.dialog().cancel();
        app.click(R.string.cancel);
        app.click(R.string.proceed);
        app.click(R.string.sign);
        assertEquals(1, app.inventory().size());
    }

    /**
     * Cell 0 of the inventory grid is the contract tile; the title check confirms the Contract
     * screen opened.
     */
    private static AppDriver openContract(int bronzeItems, boolean stattrak) {
        AppDriver app = AppDriver.launch();
        for (int i = 0; i < bronzeItems; i++) {
            app.appManager().getInventoryService().addToInventory(app.item(BRONZE[i % BRONZE.length]), stattrak, 0);
        }
        app.click(R.string.inventory);
        ((GridView) app.view(R.id.gridview)).performItemClick(null, 0, 0);
        app.idle();
        assertEquals("Contract", app.title());
        return app;
    }

    /**
     * getChildAt is called again on every pass, so each tap hits the cell as it stands after the
     * previous tap and idle.
     */
    private static void tap(AppDriver app, TwoWayGridView grid, int position, int times) {
        for (int i = 0; i < times; i++) {
            grid.getChildAt(position).performClick();
            app.idle();
        }
    }

    /**
     * Sends one down, move and up stroke, all at the same timestamp. The tests show that this one
     * stroke is enough to enable the sign button.
     */
    private static void sign(View pad) {
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 40, 0));
    }
}
