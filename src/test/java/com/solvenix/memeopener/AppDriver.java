/*
 * Wraps a Robolectric activity controller so tests reach the app's screen, dialogs, menu,
 * catalogue and inventory through short calls. Launch, click, menu and recreate each end by
 * running the paused main looper, so whatever they posted is visible to the next assertion. The
 * static setOpenedPacks writes preferences directly and is called by tests before launch.
 * Catalogue and inventory lookups go through the application's AppManager rather than through the
 * screen.
 */
package com.solvenix.memeopener;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvenix.memeopener.app.AppManager;
import com.solvenix.memeopener.app.MainActivity;
import com.solvenix.memeopener.app.OpenPackApplication;
import com.solvenix.memeopener.inventory.InventoryItem;
import com.solvenix.memeopener.items.Item;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/**
 * Drives the app as a user does: launched from MainActivity, buttons found by their text and
 * clicked, the main looper run on.
 */
public class AppDriver {
    /**
     * The controller is kept so recreate can rebuild the activity; the activity field is replaced
     * at that point, so a reference taken earlier points at a destroyed instance.
     */
    public final ActivityController<MainActivity> controller;
    public MainActivity activity;

    private AppDriver(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Stores the opened-pack count as an earlier run of the app would have left it. */
    public static void setOpenedPacks(int count) {
        // commit writes synchronously, so the value is stored before a launch that follows.
        RuntimeEnvironment.getApplication().getSharedPreferences("state", Context.MODE_PRIVATE)
                .edit().putInt("openedPackCount", count).commit();
    }

    public static AppDriver launch() {
        // setup creates, starts, resumes and shows the activity; idle then drains the work those
        // callbacks posted.
        AppDriver app = new AppDriver(Robolectric.buildActivity(MainActivity.class).setup());
        app.idle();
        return app;
    }

    public void idle() {
        // Runs only the tasks already due on the paused main looper; delayed tasks wait for
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void idleFor(long millis) {
        // Advances the looper clock and runs each delayed task that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public void recreate() {
        // The controller destroys the activity and builds a new one, so the field is refreshed
        // from it.
        controller.recreate();
        activity = controller.get();
        idle();
    }

    public <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    public String title() {
        return ((Toolbar) view(R.id.tool_bar)).getTitle().toString();
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Clicks the screen's view that shows this string, or the clickable view holding it. */
    public void click(int stringId) {
        // The search starts at the fragment container, so the toolbar and menu are never matched.
        View view = withText(view(R.id.fragment_container), activity.getString(stringId));
        assertNotNull("no view shows " + activity.getString(stringId), view);
        // A label inside a clickable row is walked up to its first clickable ancestor, which is
        // the view that gets performClick.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View withText(View view, String text) {
        // Invisible and gone subtrees are skipped, so a label in a hidden panel can't be clicked.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The search is depth-first and the first match in child order wins; the text must equal
        // the label exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the animal case, opens it and lets the reel run out. */
    public void openAnimalCase() {
        click(R.string.animal_case);
        click(R.string.open_case);
        idleFor(7000);
    }

    public void menu(int itemId) {
        // Sends the item to the activity's options-item handling as a menu tap would.
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    /** The catalogue's item with this file name. */
    public Item item(String fileName) {
        // A linear search by file name; an unknown name fails the test at once instead of
        // returning null.
        for (Item item : appManager().getItemDao().getList()) {
            if (item.fileName.equals(fileName)) {
                return item;
            }
        }
        throw new AssertionError("no item " + fileName);
    }

    /** Adds the catalogue's item to the inventory, as a draw does. */
    public Item give(String fileName, int quality) {
        Item item = item(fileName);
        appManager().getInventoryService().addToInventory(item, quality);
        return item;
    }

    public AlertDialog dialog() {
        // The most recently shown alert dialog, as Robolectric records it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    public AppManager appManager() {
        return ((OpenPackApplication) activity.getApplication()).getAppManager();
    }

    public List<InventoryItem> inventory() {
        return appManager().getInventoryService().getInventoryList();
    }
}
