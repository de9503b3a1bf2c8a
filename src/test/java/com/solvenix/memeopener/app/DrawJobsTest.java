/*
 * Robolectric tests of the case picker and of opening a case, run through AppDriver against the
 * real layouts, assets and preferences. The opened-pack count, set before launch, drives the lock
 * counters and which cases can be chosen. Opening a case starts a reel whose delayed steps run
 * when the main looper clock moves on 7000 ms. After that one item is in the inventory and its
 * dialog is shown. One test renders the reel natively and reads its pixels; another reads the
 * fragment's private item pool by reflection.
 */
package com.solvenix.memeopener.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.solvenix.memeopener.AppDriver;
import com.solvenix.memeopener.R;
import com.solvenix.memeopener.draw.DrawFragment;
import com.solvenix.memeopener.draw.GameLoopThread;
import com.solvenix.memeopener.draw.GameView;
import com.solvenix.memeopener.inventory.InventoryItem;
import com.solvenix.memeopener.items.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DrawJobsTest {

    @Test
    public void startShowsTheCasePickerWithTheLocksCountingDown() {
        // With 12 packs opened the counters read 8 and 68, the packs left until 20 and 80, the
        // counts at which lockedCasesOpenOnlyFromTheirPackCounts shows the two locked cases
        // opening.
        AppDriver.setOpenedPacks(12);
        AppDriver app = AppDriver.launch();

        assertEquals("Open case", app.title());
        assertEquals(View.VISIBLE, app.view(R.id.choose_case_frame).getVisibility());
        assertEquals(View.GONE, app.view(R.id.draw_frame).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.lock).getVisibility());
        assertEquals("8", app.text(R.id.lock_counter));
        assertEquals("68", app.text(R.id.lock_counter_pepe));
    }

    @Test
    public void locksAreGoneOnceEnoughPacksAreOpened() {
        // At exactly 80 both locks are hidden.
        AppDriver.setOpenedPacks(80);
        AppDriver app = AppDriver.launch();

        assertEquals(View.GONE, app.view(R.id.lock_counter).getVisibility());
        assertEquals(View.GONE, app.view(R.id.lock_pepe).getVisibility());
    }

    @Test
    public void choosingACaseShowsItAndChangeCaseShowsThePickerAgain() {
        AppDriver app = AppDriver.launch();

        app.click(R.string.rage_face_case);
        assertEquals(View.GONE, app.view(R.id.choose_case_frame).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.draw_frame).getVisibility());
        assertEquals("Rage face case", app.text(R.id.case_name_go));
        // The chosen category is stored on the activity, not only shown on screen.
        assertEquals(Item.Category.CATEGORY_RAGE_FACES, app.activity.getChosenCaseCategory());

        app.click(R.string.change_case);
        assertEquals(View.VISIBLE, app.view(R.id.choose_case_frame).getVisibility());
        assertEquals(View.GONE, app.view(R.id.draw_frame).getVisibility());
    }

    @Test
    public void lockedCasesOpenOnlyFromTheirPackCounts() {
        AppDriver.setOpenedPacks(19);
        AppDriver app = AppDriver.launch();

        // At 19 packs both clicks leave the picker showing and no category chosen.
        app.click(R.string.mixed_case);
        app.click(R.string.pepe_case);
        assertEquals(View.VISIBLE, app.view(R.id.choose_case_frame).getVisibility());
        assertNull(app.activity.getChosenCaseCategory());

        // The count goes straight to the state service and the next click reads the new value, so
        // no relaunch is needed.
        app.appManager().getStateService().increaseOpenedPackCount();
        app.click(R.string.mixed_case);
        assertEquals("Mixed case", app.text(R.id.case_name_go));

        // The loop runs 60 times, for packs 20 to 79, raising the count from 20 to 80.
        for (int packs = 20; packs < 80; packs++) {
            app.appManager().getStateService().increaseOpenedPackCount();
        }
        // The picker is hidden behind the draw frame, and hidden views can't be clicked, so change
        // case comes first.
        app.click(R.string.change_case);
        app.click(R.string.pepe_case);
        assertEquals(Item.Category.CATEGORY_RARE_PEPE, app.activity.getChosenCaseCategory());
        assertEquals("Rare Pepe case", app.text(R.id.case_name_go));
    }

    @Test
    public void openingACaseAwardsTheDrawnItemAndShowsIt() {
        AppDriver app = AppDriver.launch();
        app.click(R.string.animal_case);
        app.click(R.string.open_case);
        // Right after the click the reel is running and nothing has been awarded; the award comes
        // from delayed work.
        assertEquals(View.VISIBLE, app.view(R.id.unlock_text).getVisibility());
        assertTrue(app.inventory().isEmpty());

        app.idleFor(7000);
        List<InventoryItem> inventory = app.inventory();
        assertEquals(1, inventory.size());
        InventoryItem won = inventory.get(0);
        assertEquals("animal", won.item.caseName);
        // The pack count rises only when the draw finishes, from 0 to 1.
        assertEquals(1, app.appManager().getStateService().getOpenedPackCount());
        assertTrue(app.dialog().isShowing());
        assertEquals(won.item.name, app.dialogText(R.id.item_name));
        assertEquals(app.activity.getString(Item.getQualityName(won.quality)), app.dialogText(R.id.details_quality));
        assertEquals("Worth: " + won.getPoints() + " SC", app.dialogText(R.id.item_points));
        assertEquals(View.GONE, app.view(R.id.unlock_text).getVisibility());

        // Next case brings back the key panel and hides the draw box, ready for another open.
        app.click(R.string.next_case);
        assertEquals(View.VISIBLE, app.view(R.id.unlock_panel).getVisibility());
        assertEquals(View.VISIBLE, app.view(R.id.key_panel).getVisibility());
        assertEquals(View.GONE, app.view(R.id.draw_box).getVisibility());
    }

    /**
     * Native graphics mode makes canvas drawing and getPixel real, and the pixel check below
     * depends on that.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theReelTicksAsItTurnsAndStopsWithTheAwardedItemInTheMiddle() throws Exception {
        AppDriver app = AppDriver.launch();
        app.click(R.string.animal_case);
        // Threads are recorded before opening so the loop thread that the open starts can be told
        // apart from older ones.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        app.click(R.string.open_case);
        GameView reel = app.view(R.id.move_box);
        GameLoopThread loop = newLoop(before);
        // One bitmap the size of the reel is reused as the target of each manual draw; the loop's
        // own frames go to the surface, which is not read here.
        Bitmap frame = Bitmap.createBitmap(reel.getWidth(), reel.getHeight(), Bitmap.Config.ARGB_8888);

        reel.draw(new Canvas(frame));
        // No tick has played before any time passes; after 3000 ms of looper time and a draw it
        // has.
        assertFalse(shadowOf(app.activity.soundPool).wasResourcePlayed(R.raw.case_tick));
        app.idleFor(3000);
        reel.draw(new Canvas(frame));
        assertTrue(shadowOf(app.activity.soundPool).wasResourcePlayed(R.raw.case_tick));

        app.idleFor(4000);
        reel.draw(new Canvas(frame));
        // After 7000 ms in all, the loop thread must end on its own within two seconds of real
        // time.
        loop.join(2000);
        assertFalse(loop.isAlive());

        // The middle column's image is the one whose centre lies between one and two columns.
        String file = app.inventory().get(0).item.fileName;
        // Pixel 32,32 of the awarded item's asset is taken as the colour that identifies its
        // image.
        int colour = BitmapFactory.decodeStream(app.activity.getAssets().open("mems/" + file + ".png")).getPixel(32, 32);
        // The frame is split into three equal columns; with a width of 300 a column is 100 wide
        // and the middle one covers centres 101 to 200.
        int column = frame.getWidth() / 3;
        int row = frame.getHeight() / 2;
        boolean inMiddle = false;
        // Scans the middle row for runs of that colour; x goes one past the width so a run
        // touching the right edge is closed too.
        for (int x = 0, start = -1; x <= frame.getWidth(); x++) {
            boolean same = x < frame.getWidth() && frame.getPixel(x, row) == colour;
            if (same && start < 0) {
                start = x;
            } else if (!same && start >= 0) {
                // A run counts only when it is wider than half a column and its centre falls in
                // the middle column.
                inMiddle |= x - start > column / 2 && (start + x) / 2 > column && (start + x) / 2 <= 2 * column;
                start = -1;
            }
        }
        assertTrue(inMiddle);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theFirstTenPacksLeaveControversialItemsOutAndStoppedItemsAreNeverDrawn() throws Exception {
        // At 9 packs the first draw leaves out two items. Once it has run the count is 10, and the
        // second draw takes rage_guy back while icelandball stays out.
        AppDriver.setOpenedPacks(9);
        AppDriver app = AppDriver.launch();
        Field pool = DrawFragment.class.getDeclaredField("items");
        pool.setAccessible(true);

        app.openAnimalCase();
        List<Item> drawnFrom = (List<Item>) pool.get(currentFragment(app));
        // The pool is the catalogue minus exactly two items, the two checked next.
        assertEquals(app.appManager().getItemDao().getList().size() - 2, drawnFrom.size());
        assertFalse(drawnFrom.contains(app.item("rage_guy")));
        assertFalse(drawnFrom.contains(app.item("icelandball")));

        app.click(R.string.next_case);
        app.click(R.string.open_case);
        app.idleFor(7000);
        // The pool is read again after the second draw, from the fragment now in the container.
        drawnFrom = (List<Item>) pool.get(currentFragment(app));
        assertTrue(drawnFrom.contains(app.item("rage_guy")));
        assertFalse(drawnFrom.contains(app.item("icelandball")));
    }

    private static Object currentFragment(AppDriver app) {
        return app.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static GameLoopThread newLoop(Set<Thread> before) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // A GameLoopThread missing from the earlier set is the one this open started; if none
            // is found, the test fails.
            if (thread instanceof GameLoopThread && !before.contains(thread)) {
                return (GameLoopThread) thread;
            }
        }
        throw new AssertionError("no reel loop runs");
    }
}
