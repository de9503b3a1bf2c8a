/*
 * Runs one pack opening on screen. showDraw shows a lock and a remaining-pack counter for each
 * pack type not yet unlocked. draw filters the catalogue and asks GameDraw for a strip of item
 * indexes and a winning slot. It then renders each distinct item into a bitmap and hands the strip
 * to GameView to scroll. A Handler fires 7000 ms later to record the win in the state and
 * inventory services, check achievements and show the new-item dialog. nextPack restores the
 * panels for another opening. onStop cancels any pending result and releases drawables and sound.
 */
package com.solvenix.memeopener.draw;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvenix.memeopener.R;
import com.solvenix.memeopener.app.AppManager;
import com.solvenix.memeopener.app.MainActivity;
import com.solvenix.memeopener.app.OpenPackApplication;
import com.solvenix.memeopener.app.StateService;
import com.solvenix.memeopener.inventory.InventoryItem;
import com.solvenix.memeopener.inventory.InventoryService;
import com.solvenix.memeopener.items.Item;
import com.solvenix.memeopener.items.ItemPresenter;
import com.solvenix.memeopener.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DrawFragment extends Fragment {

    /**
     * Kept from onCreateView so draw can inflate item tiles and so the new-item dialog can be
     * built later.
     */
    private LayoutInflater inflater;
    /**
     * Parent passed to onCreateView; every lookup by id in this class goes through it rather than
     * through mainView.
     */
    private ViewGroup container;
    /**
     * Last new-item dialog, kept so onPause can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Created anew by each draw; onStop clears its queue to drop a result that is still pending.
     */
    private Handler handler;
    private AppManager appManager;
    private ViewGroup mainView;
    /**
     * Filtered catalogue of the latest draw; GameDraw's indexes point into this list.
     */
    private List<Item> items;
    /**
     * Item won by the last completed draw, used in the achievement check of the next draw.
     */
    private Item previousItem;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.draw_layout, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showDraw(savedInstanceState);
    }

    public void showDraw(Bundle savedInstanceState) {
        // appManager is assigned only here, so draw relies on showDraw having run first through
        // onViewCreated.
        OpenPackApplication application = (OpenPackApplication) container.getContext().getApplicationContext();
        appManager = application.getAppManager();
        int openedCases = appManager.getStateService().getOpenedPackCount();
        // Shows the lock and the number of packs still to open: a limit of 20 with 5 packs opened
        // shows 15. Nothing here hides the lock again once the limit is reached.
        if(openedCases<MainActivity.LOCK_MIXED_CASE_LIMIT){
            View lock = container.findViewById(R.id.lock);
            lock.setVisibility(View.VISIBLE);
            TextView lockTextView = (TextView) container.findViewById(R.id.lock_counter);
            lockTextView.setVisibility(View.VISIBLE);
            lockTextView.setText(String.valueOf(MainActivity.LOCK_MIXED_CASE_LIMIT-openedCases));
        }
        if(openedCases<MainActivity.RARE_PEPE_CASE_LIMIT){
            View lockPepe = container.findViewById(R.id.lock_pepe);
            lockPepe.setVisibility(View.VISIBLE);
            TextView lockTextView = (TextView) container.findViewById(R.id.lock_counter_pepe);
            lockTextView.setVisibility(View.VISIBLE);
            lockTextView.setText(String.valueOf(MainActivity.RARE_PEPE_CASE_LIMIT-openedCases));
        }
    }

    /**
     * The inflated tile is never attached, so it is measured and laid out at exactly the column
     * width and height and then drawn onto a new ARGB_8888 bitmap of that size.
     */
    public Bitmap loadBitmapFromView(View v) {
        int width = (int) getResources().getDimension(R.dimen.cases_draw_column_width);
        int height = (int) getResources().getDimension(R.dimen.cases_column_height);
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, width, height);
        v.draw(c);
        return b;
    }

    public void draw() {
        // Captured before the runnable replaces previousItem, so the achievement check sees the
        // item from the draw before this one.
        final Item previousItemDraw = previousItem;
        final MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.startPlaying();

        View unlockButtonView = container.findViewById(R.id.unlock_panel);
        final View unlockTextView = container.findViewById(R.id.unlock_text);
        // Hides the unlock button and key panel and shows the opening text and reel box; nextPack
        // reverses most of this.
        unlockButtonView.setVisibility(View.GONE);
        unlockTextView.setVisibility(View.VISIBLE);

        final ViewGroup keyView = (ViewGroup) container.findViewById(R.id.key_panel);
        View drawPanelView = container.findViewById(R.id.draw_box);
        final GameView gameView = (GameView) container.findViewById(R.id.move_box);

        keyView.setVisibility(View.GONE);
        drawPanelView.setVisibility(View.VISIBLE);

        // Length of the strip. A scroll of about 30 columns leaves slot 31 in the centre, and
        // GameView reads slots up to 33.
        final int MAX_IMAGE = 34;
        Map<Integer, Bitmap> images = new HashMap<>();
        // Each draw filters the full catalogue list afresh. GameDraw's indexes refer to this
        // filtered list and the runnable reads it again, so items must not change before the
        // runnable runs.
        items = appManager.getItemService().getItems();
        // Players with fewer than 10 opened packs never get controversial items; stopped items are
        // removed for everyone.
        if (appManager.getStateService().getOpenedPackCount() < 10) {
            items = filterControversial(items);
        }
        items = filterStopped(items);
        GameDraw.DrawResult drawResult = GameDraw.getRandomMemes(items, mainActivity.getChosenCaseCategory(), MAX_IMAGE);
        final int[] imageIndexes = drawResult.imageIndexes;
        final int imageDrawIndex = drawResult.drawItemIndex;
        final int drawItemQuality = drawResult.drawItemQuality;
        // The strip repeats items, so indexes are deduplicated and each distinct item is rendered
        // once. images is keyed by the item's list index, which is how GameView looks tiles up.
        Set<Integer> indexes = new HashSet<>();

        for (Integer imageIndex : imageIndexes) {
            indexes.add(imageIndex);
        }

        for (final Integer index : indexes) {
            final Item item = items.get(index);
            // keyView is passed only for layout params and the tile is not attached, which is why
            // loadBitmapFromView measures it by hand.
            ViewGroup relativeLayout = (ViewGroup) inflater.inflate(R.layout.draw_elem_layout, keyView, false);
            initItemViews(relativeLayout, item, getActivity());
            ImageView detailsBackground = (ImageView) relativeLayout.findViewById(R.id.details_background);
            final int id = item.getRaritySmallFrameResourceId();
            detailsBackground.setBackgroundResource(id);
            Bitmap bitmap = loadBitmapFromView(relativeLayout);
            images.put(index, bitmap);
        }

        // GameView keeps the bitmap map and the strip and scrolls them on its own loop thread.
        gameView.start(mainActivity, images, imageIndexes);

        handler = new Handler();

        // Runs once the reel stops and reads the items list and the winning index captured from
        // this draw.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                unlockTextView.setVisibility(View.GONE);

                StateService stateService = appManager.getStateService();
                final Item item = items.get(imageDrawIndex);
                // Becomes previousItemDraw for the next draw.
                previousItem = item;
                // The pack is counted on completion, so a draw cancelled by onStop is not counted.
                stateService.increaseOpenedPackCount();

                InventoryService inventoryService = appManager.getInventoryService();
                inventoryService.addToInventory(item, drawItemQuality);
                mainActivity.checkAchievementsAndSubmitScore(item, drawItemQuality, previousItemDraw);
                View nextCaseView = container.findViewById(R.id.goto_next_case);
                nextCaseView.setEnabled(true);
                nextCaseView.setVisibility(View.VISIBLE);

                // Switches from the reel sound to the opening sound.
                mainActivity.stopPlaying();
                mainActivity.startPlayingOpen();
                // The click listener does nothing; the returned dialog is stored so onPause can
                // dismiss it.
                showDialog(item, drawItemQuality,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
            }
        };
        // 7000 ms equals GameView's mAnimDuration, so the result appears as the reel comes to
        // rest.
        handler.postDelayed(runnable, 7000);

    }

    /**
     * Builds a new list and leaves the input unchanged; filterStopped works the same way.
     */
    private List<Item> filterControversial(List<Item> items) {
        List<Item> res = new ArrayList<>();
        for (Item item : items) {
            if (!item.controversial) {
                res.add(item);
            }
        }
        return res;
    }

    private List<Item> filterStopped(List<Item> items) {
        List<Item> res = new ArrayList<>();
        for (Item item : items) {
            if (!item.stopped) {
                res.add(item);
            }
        }
        return res;
    }

    public void showDialog(Item item, Integer quality, View.OnClickListener onClickListener) {
        dialog = ItemPresenter.showDialogNewItem(item, quality, getActivity(), inflater, onClickListener);
    }

    /**
     * Sets a tile's rarity frame and the scratch overlay for the item's quality. When Item has no
     * scratch resource for that quality, resource 0 clears any overlay left from earlier use of
     * the view.
     */
    public static void initFrameAndScratch(ViewGroup relativeLayout, InventoryItem inventoryItem) {
        Item item = inventoryItem.item;
        ImageView detailsBackground = (ImageView) relativeLayout.findViewById(R.id.frame);
        final int rarityId = item.getRaritySmallFrameResourceId();
        detailsBackground.setBackgroundResource(rarityId);

        ImageView detailsScratch = (ImageView) relativeLayout.findViewById(R.id.details_scratch);
        final Integer scratchId = Item.getScratchResourceId(inventoryItem.getQuality());
        if (scratchId != null) {
            detailsScratch.setBackgroundResource(scratchId);
        } else {
            detailsScratch.setBackgroundResource(0);
        }
    }

    /**
     * Loads the item's PNG from assets, found by its catalog and file name, into the tile's image
     * view.
     */
    public static void initItemViews(ViewGroup relativeLayout, Item item, Activity activity) {
        ActivityUtils activityUtils = new ActivityUtils(activity);
        ImageView itemImageView = (ImageView) relativeLayout.findViewById(R.id.item_image);
        final Drawable image = activityUtils.getPngImageFromAsset(item.getItemCatalog(), item.fileName);
        itemImageView.setImageDrawable(image);
    }

    /**
     * Disables the next button, brings back the unlock and key panels and hides the reel box.
     */
    public void nextPack() {
        View nextCaseView = container.findViewById(R.id.goto_next_case);
        nextCaseView.setEnabled(false);
        View unlockButtonView = container.findViewById(R.id.unlock_panel);
        unlockButtonView.setVisibility(View.VISIBLE);
        ViewGroup keyView = (ViewGroup) container.findViewById(R.id.key_panel);
        keyView.setVisibility(View.VISIBLE);
        View drawedPanelView = container.findViewById(R.id.draw_box);
        drawedPanelView.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        // A null token removes every queued callback, so a result still waiting for its 7000 ms is
        // dropped and never added to the inventory.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Releases the drawables of the inflated layout, then stops the reel sound.
        ActivityUtils.unbindDrawables(mainView);
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.stopPlaying();
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the stored dialog so it does not stay open over the paused activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
