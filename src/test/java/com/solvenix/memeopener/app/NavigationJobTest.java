/*
 * Robolectric tests that drive the whole app through AppDriver and read the current screen from
 * the title and from which frames are visible. The first test walks down with clicks and then back
 * up with back presses, step by step: Rarity and Contract each return to Inventory, Inventory
 * returns to Open case, a chosen case returns to the case chooser, and only the chooser finishes
 * the activity. The second test checks that recreating the activity keeps the current screen.
 */
package com.solvenix.memeopener.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.solvenix.memeopener.AppDriver;
import com.solvenix.memeopener.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationJobTest {

    @Test
    public void backWalksUpFromRarityAndContractToDrawThenLeaves() {
        AppDriver app = AppDriver.launch();
        app.click(R.string.inventory);
        app.click(R.string.rarity);
        back(app);
        assertEquals("Inventory", app.title());

        ((GridView) app.view(R.id.gridview)).performItemClick(null, 0, 0);
        app.idle();
        assertEquals("Contract", app.title());
        back(app);
        assertEquals("Inventory", app.title());

        back(app);
        assertEquals("Open case", app.title());
        app.click(R.string.animal_case);
        // Backing out of a chosen case stays in the activity: the chooser frame is shown again and
        // the chosen category is cleared to null.
        back(app);
        assertEquals(View.VISIBLE, app.view(R.id.choose_case_frame).getVisibility());
        assertNull(app.activity.getChosenCaseCategory());
        assertFalse(app.activity.isFinishing());

        // Only a back press from the bare case chooser finishes the activity.
        back(app);
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void theScreenIsKeptAcrossRecreation() {
        AppDriver app = AppDriver.launch();
        app.click(R.string.inventory);

        app.recreate();
        assertEquals("Inventory", app.title());
        assertEquals(View.VISIBLE, app.view(R.id.pack_info).getVisibility());

        app.click(R.string.open_case);
        app.recreate();
        assertEquals("Open case", app.title());
        assertEquals(View.VISIBLE, app.view(R.id.choose_case_frame).getVisibility());
    }

    /**
     * Every back press is followed by app.idle(), the same way the tests follow their clicks,
     * before anything is read back.
     */
    private static void back(AppDriver app) {
        app.activity.onBackPressed();
        app.idle();
    }
}
