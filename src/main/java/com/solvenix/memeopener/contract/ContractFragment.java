/*
 * Lets the user trade ten inventory items that are not on sale and share one rarity and stattrak
 * flag for one random item of the next rarity. After the first layout, showContract builds a
 * ten-slot list of nulls and setupGrid attaches both adapters and click listeners.
 * contractColorChoosen then picks the rarity and fills the source list. Clicks move items between
 * the source list `items` and the slots `targetContractItems`; both lists are shared with the
 * adapters, so every change ends with notifyGrids. contractState gates the steps: proceedContract
 * opens the signing panel, and signContract creates the new item and removes the ten.
 */
package com.solvenix.memeopener.contract;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solvenix.memeopener.R;
import com.solvenix.memeopener.app.AppManager;
import com.solvenix.memeopener.app.MainActivity;
import com.solvenix.memeopener.app.OpenPackApplication;
import com.solvenix.memeopener.draw.GameDraw;
import com.solvenix.memeopener.gridview.TwoWayAdapterView;
import com.solvenix.memeopener.gridview.TwoWayGridView;
import com.solvenix.memeopener.inventory.InventoryItem;
import com.solvenix.memeopener.inventory.InventoryService;
import com.solvenix.memeopener.inventory.RarityInfo;
import com.solvenix.memeopener.items.Item;
import com.solvenix.memeopener.items.ItemDao;
import com.solvenix.memeopener.items.ItemPresenter;
import com.solvenix.memeopener.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContractFragment extends Fragment {

    /**
     * Number of contract slots; ContractTargetAdapter.getCount returns a literal 10, so the two
     * must stay equal.
     */
    private static final int CONTRACT_ITEMS_COUNT = 10;
    private MainActivity mainActivity;
    private LayoutInflater inflater;
    private ViewGroup mainView;
    private InventoryService inventoryService;
    private AppManager appManager;
    private ViewGroup container;
    private TwoWayGridView gridview;
    private TwoWayGridView gridview2;
    private TextView packInfoView;
    private TextView packInfoView2;

    /**
     * The same list instance is held by ContractSourceAdapter, so it is only changed in place
     * (clear, add, remove) and never reassigned.
     */
    private List<InventoryItem> items;
    /**
     * Always holds exactly CONTRACT_ITEMS_COUNT entries, with the filled slots packed at the front
     * and nulls after them; the add, remove and clear paths below each keep this packing.
     */
    protected List<InventoryItem> targetContractItems;
    private Button proceedButton;
    private Button clearItemsButton;
    private ContractState contractState = ContractState.IN_PROGRESS;

    private RarityInfo rarity;

    /**
     * Per-rarity counts of items not on sale, recomputed by initCounts and checked by
     * contractColorChoosen.
     */
    private int goldRarityCount;
    private int bronzeRarityCount;
    private int silverRarityCount;

    private int goldRarityStattrakCount;
    private int bronzeRarityStattrakCount;
    private int silverRarityStattrakCount;
    private boolean stattrak;

    public ContractFragment() {
        this.items = new ArrayList<>();
        this.goldRarityCount = 0;
        this.bronzeRarityCount = 0;
        this.silverRarityCount = 0;

        this.goldRarityStattrakCount = 0;
        this.bronzeRarityStattrakCount = 0;
        this.silverRarityStattrakCount = 0;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        mainView = (ViewGroup) inflater.inflate(R.layout.contract_layout,
                container, false);

        OpenPackApplication openPackApplication = (OpenPackApplication) container.getContext().getApplicationContext();

        appManager = openPackApplication.getAppManager();
        inventoryService = appManager.getInventoryService();

        mainActivity = ((MainActivity) getActivity());

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapters size their cells from the grid's measured height, which is zero before the
        // first layout, so the grids are only set up once layout has happened. The listener
        // removes itself so showContract runs only once.
        mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ActivityUtils.removeGlobalLayoutListener(mainView, this);
                showContract();
            }
        });
    }

    /**
     * Uses the counts from the last initCounts call, not a fresh inventory read. For example, 9
     * silver stattrak items give count 9, which shows the "need 10" dialog and changes nothing. A
     * rarity outside the three cases leaves count at 0. showContract must have run first, because
     * refreshContractItems uses the slot list and buttons it sets up.
     */
    public void contractColorChoosen(RarityInfo rarity, boolean stattrak) {

        int count = 0;
        switch (rarity.rarity){
            case Item.RARITY_GOLD:
                if (stattrak) count = goldRarityStattrakCount;
                else count = goldRarityCount;
                break;
            case Item.RARITY_SILVER:
                if (stattrak) count = silverRarityStattrakCount;
                else count = silverRarityCount;
                break;
            case Item.RARITY_BRONZE:
                if (stattrak) count = bronzeRarityStattrakCount;
                else count = bronzeRarityCount;
                break;
        }

        if (count < CONTRACT_ITEMS_COUNT){
            ActivityUtils.showSimpleDialog(mainActivity, getString(R.string.error), getString(R.string.need_10_items));
        } else {
            this.rarity = rarity;
            this.stattrak = stattrak;

            container.findViewById(R.id.sourcePanel).setVisibility(View.VISIBLE);
            container.findViewById(R.id.bottomPanel).setVisibility(View.VISIBLE);
            container.findViewById(R.id.choose_color_panel).setVisibility(View.GONE);

            // rarity and stattrak must be stored before this call, because setupItems filters the
            // inventory by them.
            refreshContractItems();
        }

    }

    /**
     * Views are looked up through the container passed to onCreateView, so this must run after
     * onCreateView and after layout.
     */
    public void showContract() {
        gridview = (TwoWayGridView) container.findViewById(R.id.gridview);
        gridview2 = (TwoWayGridView) container.findViewById(R.id.gridview2);
        packInfoView = (TextView)container.findViewById(R.id.pack_info);
        packInfoView2 = (TextView)container.findViewById(R.id.pack_info2);
        proceedButton = (Button)container.findViewById(R.id.proceed_contract);
        clearItemsButton = (Button)container.findViewById(R.id.clear_items_button);

        // The nulls let set(i, ...) work on every slot and match the adapter's fixed count of ten.
        targetContractItems = new ArrayList<>();
        for (int i = 0; i < CONTRACT_ITEMS_COUNT; i++) {
            targetContractItems.add(null);
        }

        setupGrid();
    }

    public void setupGrid() {
        proceedButton.setEnabled(false);

        // The counts and rarity button labels are computed before the adapters are attached, so
        // contractColorChoosen has counts to check.
        initCounts();

        // The adapters are built here, after layout, because their constructors size cells from
        // the grids' current height.
        gridview.setAdapter(new ContractSourceAdapter(getContext(), items, mainActivity, inflater, gridview));
        gridview2.setAdapter(new ContractTargetAdapter(getContext(), targetContractItems, mainActivity, inflater, gridview2));

        gridview.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (contractState == ContractState.IN_PROGRESS) {
                    // Trace for slots [A, B, null, ...] and a click on C: firstEmptyPosition is 2,
                    // the loop sets slot 2 to B and slot 1 to A, and then slot 0 becomes C, giving
                    // [C, A, B, null, ...]. The newest item always goes first.
                    int firstEmptyPosition = getFirstEmptyPostion(targetContractItems);
                    InventoryItem item = items.get(position);
                    // When all ten slots are filled the position is -1, so the click is ignored
                    // and the item stays in the source list.
                    if (firstEmptyPosition != -1) {
                        // shift selected items right and put the new one first
                        for (int j = firstEmptyPosition; j > 0; j--) {
                            targetContractItems.set(j, targetContractItems.get(j - 1));
                        }
                        targetContractItems.set(0, item);
                        clearItemsButton.setEnabled(true);
                        if (getNonEmptyItemCount(targetContractItems) == CONTRACT_ITEMS_COUNT) {
                            proceedButton.setEnabled(true);
                        }
                        // The item is removed only after items.get(position) has read it, so
                        // position still points at the clicked item.
                        items.remove(position);
                        notifyGrids();
                    }
                }
            }
        });

        gridview2.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
                if (contractState == ContractState.IN_PROGRESS) {
                    // Clicking an empty (null) slot does nothing.
                    InventoryItem item = targetContractItems.get(position);
                    if (item != null) {
                        // Any removal leaves fewer than ten items, so the contract can no longer
                        // proceed.
                        proceedButton.setEnabled(false);

                        // close the gap left by the removed item
                        for (int j = position; j < CONTRACT_ITEMS_COUNT - 1; j++) {
                            targetContractItems.set(j, targetContractItems.get(j + 1));
                        }
                        targetContractItems.set(CONTRACT_ITEMS_COUNT - 1, null);
                        items.add(item);
                        if (getNonEmptyItemCount(targetContractItems) == 0) {
                            clearItemsButton.setEnabled(false);
                        }

                        notifyGrids();
                    }
                }
            }
        });

    }

    /**
     * The labels are updated before the adapters are notified; this must be called after every
     * change to either shared list.
     */
    private void notifyGrids() {
        setExchangedInfo();
        ((BaseAdapter) gridview.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) gridview2.getAdapter()).notifyDataSetChanged();
    }

    private void setExchangedInfo() {
        packInfoView.setText(items.size() + " " +
                this.mainActivity.getString(R.string.eligible_for_exchange));

        packInfoView2.setText(getNonEmptyItemCount(targetContractItems) + "/" + CONTRACT_ITEMS_COUNT + " " +
                this.mainActivity.getString(R.string.selected_for_exchange));
    }

    private int getNonEmptyItemCount(List<InventoryItem> inventoryItems) {
        int result = 0;
        for (InventoryItem item: inventoryItems) {
            if (item != null) {
                result++;
            }
        }
        return result;
    }

    /**
     * Returns true only when slot 0 is filled and every slot is filled with the same rarity as
     * slot 0; an empty slot 0 gives false at once. Only rarity is compared, and the stattrak match
     * comes from setupItems' filter.
     */
    private boolean isContractOk(List<InventoryItem> inventoryItems) {
        boolean result = false;

        InventoryItem first = inventoryItems.get(0);
        if (first != null) {
            int rarity = first.item.rarity;
            result = true;
            for (InventoryItem item: inventoryItems) {
                if (item == null || item.item.rarity != rarity) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns -1 when no slot is null, that is, when all ten are filled.
     */
    private int getFirstEmptyPostion(List<InventoryItem> inventoryItems) {
        int result = -1;
        for (int i = 0; i < inventoryItems.size(); i++) {
            if (inventoryItems.get(i) == null) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * This returns to editing with the current slots kept and both buttons enabled. A signed
     * contract stays signed.
     */
    public void cancelContract(){
        if (contractState == ContractState.SIGNED) {
            return;
        }
        proceedButton.setEnabled(true);
        clearItemsButton.setEnabled(true);
        contractState = ContractState.IN_PROGRESS;
        // Undoes the panel swap made by proceedContract.
        container.findViewById(R.id.contractPanel).setVisibility(View.INVISIBLE);
        container.findViewById(R.id.sourcePanel).setVisibility(View.VISIBLE);
    }

    /**
     * Acts only when all ten slots pass isContractOk and the state is IN_PROGRESS. It moves to
     * SIGNING and disables both buttons; the click listeners also check the state, so the slots
     * cannot change while signing. The second proceed button is enabled on the first touch of the
     * drawing view.
     */
    public void proceedContract(){
        if (isContractOk(targetContractItems)) {
            if (contractState == ContractState.IN_PROGRESS) {
                proceedButton.setEnabled(false);
                clearItemsButton.setEnabled(false);
                contractState = ContractState.SIGNING;
                container.findViewById(R.id.contractPanel).setVisibility(View.VISIBLE);
                container.findViewById(R.id.sourcePanel).setVisibility(View.INVISIBLE);

                DrawingView drawingView = (DrawingView) container.findViewById(R.id.drawingView);
                drawingView.setMyTouchListener(new DrawingView.MyTouchListener() {
                    @Override
                    public void onTouch() {
                        container.findViewById(R.id.proceed_contract2).setEnabled(true);
                    }
                });
            }
        }
    }

    /**
     * Runs only in SIGNING with valid slots. It draws a random item of the next rarity from the
     * ten slot items, draws a random quality, adds the new item with the stored stattrak flag,
     * removes the ten items by id, and sets SIGNED, so repeat calls and cancelContract then do
     * nothing.
     */
    public void signContract() {
        if (isContractOk(targetContractItems)) {
            if (contractState == ContractState.SIGNING) {
                int currentRarity = rarity.rarity;
                int nextRarity = Item.getNextRarity(currentRarity);
                Item item = appManager.getItemService().getRandomContractItem(nextRarity, targetContractItems);
                int quality = GameDraw.getRandomQuality();
                InventoryService inventoryService = appManager.getInventoryService();

                inventoryService.addToInventory(item, stattrak, quality);

                // Every slot is non-null here, as isContractOk checked above.
                for (InventoryItem i: targetContractItems)
                    inventoryService.removeFromInventory(i.id);

                contractState = ContractState.SIGNED;

                mainActivity.checkAchievementsAndSubmitScore(item, quality, null);
                ItemPresenter.showDialogNewItem(item, quality, mainActivity, inflater, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainActivity.gotoInventory();
                    }
                });
            }

        }
    }

    /**
     * The slot items were never removed from the inventory, so rebuilding the source list from the
     * inventory brings them back into the source grid.
     */
    public void refreshContractItems(){
        clearItemsButton.setEnabled(false);
        proceedButton.setEnabled(false);
        clearTargetContractItems();
        setupItems();
        notifyGrids();
    }

    private void clearTargetContractItems() {
        for (int i = 0; i < CONTRACT_ITEMS_COUNT; i++)
            targetContractItems.set(i, null);
    }

    /**
     * Rebuilds the shared list in place: only items of the chosen rarity that are not on sale and
     * have the chosen stattrak flag are kept.
     */
    public void setupItems(){
        items.clear();
        List<InventoryItem> allItems = inventoryService.getInventoryList();

        for (InventoryItem inventoryItem: allItems) {
            if (rarity.rarity == inventoryItem.item.rarity && !inventoryItem.isOnSale && stattrak == inventoryItem.stattrak) {
                items.add(inventoryItem);
            }
        }

        Collections.sort(items, new Comparator<InventoryItem>() {
            @Override
            public int compare(InventoryItem lhs, InventoryItem rhs) {
                // The negation reverses the order that ItemDao.compareItems gives.
                return -ItemDao.compareItems(lhs, rhs);
            }
        });

    }

    /**
     * Resets all six counts, then counts each item not on sale under its rarity and stattrak flag.
     * Only the non-stattrak counts are written to the rarity buttons.
     */
    public void initCounts() {
        List<InventoryItem> allItems = inventoryService.getInventoryList();

        this.goldRarityCount = 0;
        this.bronzeRarityCount = 0;
        this.silverRarityCount = 0;

        this.goldRarityStattrakCount = 0;
        this.bronzeRarityStattrakCount = 0;
        this.silverRarityStattrakCount = 0;

        for (InventoryItem inventoryItem: allItems) {
            if (!inventoryItem.isOnSale) {
                switch (inventoryItem.item.rarity){
                    case Item.RARITY_GOLD:
                        if (inventoryItem.stattrak) this.goldRarityStattrakCount++;
                        else this.goldRarityCount++;
                        break;
                    case Item.RARITY_SILVER:
                        if (inventoryItem.stattrak) this.silverRarityStattrakCount++;
                        else this.silverRarityCount++;
                        break;
                    case Item.RARITY_BRONZE:
                        if (inventoryItem.stattrak) this.bronzeRarityStattrakCount++;
                        else this.bronzeRarityCount++;
                        break;
                }
            }
        }

        Button goldRarityButton = (Button)container.findViewById(R.id.rarity_gold);
        Button silverRarityButton = (Button)container.findViewById(R.id.rarity_silver);
        Button bronzeRarityButton = (Button)container.findViewById(R.id.rarity_bronze);

        goldRarityButton.setText(String.valueOf(goldRarityCount));
        bronzeRarityButton.setText(String.valueOf(bronzeRarityCount));
        silverRarityButton.setText(String.valueOf(silverRarityCount));
    }

    public RarityInfo getRarity() {
        return rarity;
    }

    public boolean getStattrak() {
        return stattrak;
    }

    @Override
    public void onStop() {
        ActivityUtils.unbindDrawables(mainView);
        super.onStop();
    }

    /**
     * proceedContract moves IN_PROGRESS to SIGNING, and signContract moves SIGNING to SIGNED.
     * cancelContract returns to IN_PROGRESS, except from SIGNED.
     */
    private enum ContractState {
        IN_PROGRESS,
        SIGNING,
        SIGNED;
    }
}
