/*
 * Shows the player's inventory as a grid that can be filtered by quality, rarity and category, and
 * lets the player sell an item for coins. The current filter values live on MainActivity: each
 * change is written there first, then refreshGrid reads them back and rebuilds the adapter from
 * InventoryService's full list. onCreateView must run before showInventory, because it stores the
 * container, inflater and service that every later lookup uses. showInventory in turn sets
 * mainActivity, which the no-argument refreshGrid needs. View lookups go through the parent
 * container rather than the inflated root.
 */
package com.solvenix.memeopener.inventory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.solvenix.memeopener.R;
import com.solvenix.memeopener.app.AppManager;
import com.solvenix.memeopener.app.MainActivity;
import com.solvenix.memeopener.app.OpenPackApplication;
import com.solvenix.memeopener.filters.FilterValuesCalculator;
import com.solvenix.memeopener.filters.PopupFilterCreator;
import com.solvenix.memeopener.items.Item;
import com.solvenix.memeopener.items.ItemDao;
import com.solvenix.memeopener.items.ItemPresenter;
import com.solvenix.memeopener.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InventoryFragment extends Fragment {

    /**
     * The activity whose filter getters and setters and addCoins this fragment calls; null until
     * showInventory runs.
     */
    private MainActivity mainActivity;
    /**
     * The filtered, sorted list currently backing the grid; a grid position n maps to index n - 1
     * of this list.
     */
    private List<InventoryItem> items;

    private InventoryService inventoryService;
    private AppManager appManager;
    private ViewGroup container;
    private GridView gridView;
    private LayoutInflater inflater;

    /**
     * Last item detail dialog opened by showDialog, dismissed in onPause; the sell confirmation
     * dialog is not stored here.
     */
    private AlertDialog dialog;
    /**
     * Size of the unfiltered inventory, written as a side effect of getItems and read by
     * refreshPackInfo, so refreshGrid must run before refreshPackInfo for the count to be current.
     */
    private int allItemCount;
    private ViewGroup mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;

        mainView = (ViewGroup) inflater.inflate(R.layout.inventory_layout, container, false);

        // Reaches the shared AppManager through the container's context; the cast assumes the
        // application class is OpenPackApplication, or it throws.
        OpenPackApplication application = (OpenPackApplication) container.getContext().getApplicationContext();
        appManager = application.getAppManager();
        inventoryService = appManager.getInventoryService();

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The screen is built only once the view exists, since showInventory searches the
        // container for the grid and the buttons.
        showInventory();
    }

    /**
     * Labels the rarity button with the chosen rarity's name and colour, or restores the default
     * text and green background for null, which means no rarity filter. Does nothing if the button
     * is not in the container.
     */
    public void refreshRarity(RarityInfo rarity) {
        Button chooseRarityButton = (Button) container.findViewById(R.id.choose_rarity);
        if (chooseRarityButton != null) {
            if (rarity != null) {
                chooseRarityButton.setText(Item.getRarityName(rarity.rarity));
                chooseRarityButton.setBackgroundResource(Item.getTextBackgroundResource(rarity.rarity));
            } else {
                chooseRarityButton.setText(R.string.rarity);
                chooseRarityButton.setBackgroundResource(R.drawable.green_button);
            }
        }
    }

    /**
     * Same pattern as refreshRarity but for the category button, and only the text changes; the
     * background is left as it is.
     */
    public void refreshCategory(Item.Category special) {
        Button chooseSpecialButton = (Button) container.findViewById(R.id.choose_special);
        if (chooseSpecialButton != null) {
            if (special != null) {
                chooseSpecialButton.setText(getCategoryName(special));
            } else {
                chooseSpecialButton.setText(R.string.category);
            }

        }
    }

    /**
     * Maps a category to its display string; null and any category without a case here give an
     * empty string.
     */
    private String getCategoryName(Item.Category category) {
        if(category == null) {
            return "";
        } else {
            switch (category) {
                case CATEGORY_ANIMATED:
                    return getString(R.string.animated);
                case CATEGORY_RAGE_FACES:
                    return getString(R.string.rageFaces);
                case CATEGORY_RARE_PEPE:
                    return getString(R.string.rarePepe);
                case CATEGORY_ANIMAL:
                    return getString(R.string.animals);
                case CATEGORY_POLAND_BALL:
                    return getString(R.string.poland_ball);
                case CATEGORY_MIXED:
                    return getString(R.string.mixed);
            }
            return "";
        }
    }

    /**
     * Reads the full list once to compute the point total and the per-filter counts shown in the
     * popups, then wires the quality and category popups and builds the grid. Last, it syncs all
     * three filter buttons with the values already stored on the activity, for example a rarity
     * chosen in RarityFragment.
     */
    public void showInventory() {
        mainActivity = (MainActivity) getActivity();

        List<InventoryItem> inventoryItems = inventoryService.getInventoryList();

        int scPoints = InventoryItem.getAllPoints(inventoryItems);

        FilterValuesCalculator.InventoryCountsInfo inventoryCountsInfo = new FilterValuesCalculator().getInventoryCountsInfo(inventoryItems);

        PopupFilterCreator popupFilterCreator = new PopupFilterCreator(mainActivity, inventoryCountsInfo);

        Button chooseQualityButton = (Button) container.findViewById(R.id.choose_quality);
        // A quality choice is stored on the activity before refreshGrid, because refreshGrid reads
        // the filters back from the activity; null is the all-qualities entry.
        popupFilterCreator.createQualityPopup(chooseQualityButton, new PopupFilterCreator.OnClickQualityFilterListener() {
            @Override
            public void onClick(Integer quality) {
                mainActivity.setQuality(quality);
                refreshGrid();
                refreshQuality(quality);
            }

            @Override
            public String getMenuItemName(Integer quality) {
                // Menu entries use the long quality name, while the button shows the short one set
                // by refreshQuality.
                return quality == null ? mainActivity.getString(R.string.all_qualities) : getQualityFilterName(quality);
            }
        });

        Button chooseCategoryButton = (Button) container.findViewById(R.id.choose_special);
        popupFilterCreator.createCategoryPopup(chooseCategoryButton, new PopupFilterCreator.OnClickCategoryFilterListener() {
            @Override
            public void onClick(Item.Category category) {
                mainActivity.setCategory(category);
                refreshGrid();
                refreshCategory(category);
            }

            @Override
            public String getMenuItemName(Item.Category category) {
                return category == null ? mainActivity.getString(R.string.all_categories) : getCategoryFilterName(category);
            }
        });

        gridView = (GridView) container.findViewById(R.id.gridview);

        refreshGrid();
        // Called after refreshGrid so that allItemCount has just been set from the current list.
        refreshPackInfo(scPoints);

        RarityInfo rarityInfo  = mainActivity.getRarity();
        refreshRarity(rarityInfo);

        Integer quality = mainActivity.getQuality();
        refreshQuality(quality);

        Item.Category category = mainActivity.getCategory();
        refreshCategory(category);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position 0 is the contract cell and opens the contract screen. Any other
                // position n shows item n - 1 of the filtered list, so a tap on position 3 opens
                // items.get(2).
                if(position > 0) {
                    showDialog(items.get(position - 1));
                } else {
                    mainActivity.gotoContract();
                }
            }
        });
    }

    private void refreshPackInfo(int scPoints) {
        TextView packInfoView = (TextView) container.findViewById(R.id.pack_info);
        // The plural form is picked by allItemCount, which is passed again together with scPoints
        // as the format arguments; both values cover the whole inventory, not the current filter.
        packInfoView.setText(getResources().getQuantityString(R.plurals.you_have_x_items, allItemCount, allItemCount, scPoints));
    }

    private String getQualityFilterName(Integer quality) {
        ActivityUtils activityUtils = new ActivityUtils(getActivity());
        return quality == null ? getString(R.string.quality) : activityUtils.getString(Item.getQualityName(quality));
    }

    private String getCategoryFilterName(Item.Category category) {
        return category == null ? getString(R.string.category) : getCategoryName(category);
    }

    /**
     * Null gives the generic quality label; otherwise the short quality name resource is resolved
     * through ActivityUtils.
     */
    private String getShortQualityFilterName(Integer quality) {
        ActivityUtils activityUtils = new ActivityUtils(getActivity());
        return quality == null ? getString(R.string.quality) : activityUtils.getString(Item.getQualityShortName(quality));
    }

    private void refreshQuality(Integer quality) {
        Button chooseQualityButton = (Button) container.findViewById(R.id.choose_quality);

        if (chooseQualityButton != null) {
            chooseQualityButton.setText(getShortQualityFilterName(quality));
        }
    }

    public void refreshGrid() {
        refreshGrid(mainActivity.getQuality(), mainActivity.getRarity(), mainActivity.getCategory());
    }

    /**
     * Builds a fresh adapter on every refresh instead of updating the old one, so the items field
     * and the adapter always hold the same list.
     */
    public void refreshGrid(Integer quality, RarityInfo rarity, Item.Category category) {
        items = getItems(quality, rarity, category);
        gridView.setAdapter(new InventoryAdapter(getContext(), items, getActivity(), inflater));
    }

    /**
     * Shows an item's details with Continue and Sell buttons; Sell asks for confirmation in a
     * second dialog.
     */
    private void showDialog(final InventoryItem item) {
        final View scoreDialogView = ItemPresenter.createDialogView(item.item, item.getQuality(), mainActivity, inflater);

        final AlertDialog scoreDialog = new AlertDialog.Builder(mainActivity).create();
        dialog = scoreDialog;
        scoreDialog.setView(scoreDialogView);

        Button continueButton = (Button) scoreDialogView.findViewById(R.id.buttonContinue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreDialog.dismiss();
            }
        });

        Button buttonSell = (Button) scoreDialogView.findViewById(R.id.buttonSell);
        // The sell label shows the item's points, which is the same value later paid as coins,
        // since getPoints and getCoinsForItem both price the item at its own quality.
        buttonSell.setText(String.format(getString(R.string.sell), item.getPoints()));

        continueButton.setText(R.string.button_continue_text);
        buttonSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.sell_meme)
                        .setMessage(R.string.do_you_really_want_to_sell)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                // Coins are read from the item before it is removed by its id. The
                                // grid and the totals are then rebuilt from a fresh list, so the
                                // sold item disappears and the count drops.
                                int coins = item.getCoinsForItem();
                                inventoryService.removeFromInventory(item.id);
                                mainActivity.addCoins(coins);
                                refreshGrid();

                                List<InventoryItem> inventoryItems = inventoryService.getInventoryList();
                                int scPoints = InventoryItem.getAllPoints(inventoryItems);
                                refreshPackInfo(scPoints);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int arg1) {
                                dialog.dismiss();
                            }
                        }).show();

                // The detail dialog closes as soon as the confirmation appears, whichever answer
                // is then chosen.
                scoreDialog.dismiss();

            }
        });
        scoreDialog.show();

    }

    /**
     * Keeps the items that pass all three filters, where a null quality or rarity means any, and
     * leaves the category test to Item.isCategoryOk; the result is sorted with
     * ItemDao.compareItems. For example, with ten owned items of which three match, the grid gets
     * three and allItemCount becomes ten.
     */
    public List<InventoryItem> getItems(Integer quality, RarityInfo rarity, Item.Category category) {
        List<InventoryItem> res = new ArrayList<>();

        List<InventoryItem> allItems = inventoryService.getInventoryList();
        allItemCount = allItems.size();
        for (InventoryItem inventoryItem : allItems) {
            if(inventoryItem.item.isCategoryOk(category)) {
                if(quality == null || quality == inventoryItem.getQuality()) {
                    if(rarity == null || rarity.rarity == inventoryItem.item.rarity) {
                        res.add(inventoryItem);
                    }
                }
            }
        }

        Collections.sort(res, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem lhs, InventoryItem rhs) {
                return ItemDao.compareItems(lhs, rhs);
            }
        });

        return res;
    }

    private void notifyGrid() {
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }


    @Override
    public void onStop() {
        // The inflated root is handed to ActivityUtils.unbindDrawables before the superclass stops
        // the fragment.
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null until the first item dialog has been opened.
        if(dialog != null) {
            dialog.dismiss();
        }
    }

}
