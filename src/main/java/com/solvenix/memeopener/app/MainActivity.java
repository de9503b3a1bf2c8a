/*
 * Hosts the app's fragment container and switches between the draw, inventory, rarity and contract
 * screens, recording the current one in screen so that back presses, saved state and onResume can
 * rebuild it. Layout click handlers (the public methods taking a View) forward to the current
 * fragment after checking its type. Case buttons swap the draw frames and record chosenCase. The
 * activity also owns the sound players, reads and updates coins and opened-pack counts through the
 * shared StateService, shows the menu dialogs, and submits the score and achievements through the
 * sign-in helpers it inherits.
 */
package com.solvenix.memeopener.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solvenix.memeopener.R;
import com.solvenix.memeopener.contract.ContractFragment;
import com.solvenix.memeopener.draw.DrawFragment;
import com.solvenix.memeopener.inventory.InventoryFragment;
import com.solvenix.memeopener.inventory.InventoryItem;
import com.solvenix.memeopener.inventory.InventoryService;
import com.solvenix.memeopener.inventory.RarityFragment;
import com.solvenix.memeopener.inventory.RarityInfo;
import com.solvenix.memeopener.items.Item;
import com.solvenix.memeopener.utils.ActivityUtils;

import java.util.List;

public class MainActivity extends GoogleApiConnectorActivity {
    private static final String STATE_SCREEN = "STATE_SCREEN";
    private static final String STATE_CATEGORY = "STATE_CATEGORY";

    /**
     * Opened-pack count that must be reached before the rare case button responds; it is checked
     * in casePepeClicked.
     */
    public static final int RARE_PEPE_CASE_LIMIT = 80;
    /**
     * Opened-pack count that must be reached before the mixed case button responds; it is checked
     * in mixedCaseClicked.
     */
    public static final int LOCK_MIXED_CASE_LIMIT = 20;
    private Item.Category category;
    /**
     * Case picked on the draw screen, or null while the chooser is shown. Every replaceFragment
     * call clears it, and onBackPressed reads it to decide whether back leaves the activity.
     */
    private Item.Category chosenCase;

    public void setCategory(Item.Category category) {
        this.category = category;
    }

    public Item.Category getChosenCaseCategory() {
        return chosenCase;
    }

    /**
     * Screens the activity can show. A constant's name is what gets written under STATE_SCREEN and
     * parsed back with valueOf.
     */
    enum Screen {
        DRAW,
        INVENTORY,
        RARITY,
        CONTRACT
    }

    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;

    private Integer quality;
    /**
     * Whether this is null decides what the rarity button does: null opens the rarity picker, and
     * any value clears the filter instead.
     */
    private RarityInfo rarity;

    /**
     * Id of the tick sound, loaded into the current soundPool by startPlaying.
     */
    int soundId;
    SoundPool soundPool;
    /**
     * Id of the last tick stream played. It is null before the first tick and again after each new
     * pool is built.
     */
    private Integer streamId;
    private InventoryService inventoryService;
    private AppManager appManager;
    /**
     * Defaults to DRAW so that a fresh start with no saved state opens the draw screen in
     * onResume.
     */
    private Screen screen = Screen.DRAW;
    /**
     * Fragment last handed to replaceFragment. Click handlers test its type before forwarding to
     * it.
     */
    private Fragment currentFragment;
    private OpenPackApplication application;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setupAdv();

        this.application = (OpenPackApplication) getApplicationContext();
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        appManager = application.getAppManager();
        inventoryService = appManager.getInventoryService();

        // Only the screen is restored here; the fragment itself is created later, in the runnable
        // posted from onResume.
        if (savedInstanceState != null) {
            String stateScreen = savedInstanceState.getString(STATE_SCREEN);
            if (stateScreen != null) {
                // valueOf accepts only the names of Screen constants. The stored value comes from
                // screen.name() in onSaveInstanceState, so the round trip matches.
                screen = Screen.valueOf(stateScreen);
            }
        }
    }

    /**
     * Loads the banner ad at the foot of activity_main.
     */
    private void setupAdv() {
        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void goldRarityContractChosen(View view) {
        changeRarityContract(false, Item.RARITY_GOLD);
    }

    public void silverRarityContractChosen(View view) {
        changeRarityContract(false, Item.RARITY_SILVER);
    }

    public void bronzeRarityContractChosen(View view) {
        changeRarityContract(false, Item.RARITY_BRONZE);
    }

    public void goldRarityContractStattrakChosen(View view) {
        changeRarityContract(true, Item.RARITY_GOLD);
    }

    public void silverRarityContractStattrakChosen(View view) {
        changeRarityContract(true, Item.RARITY_SILVER);
    }

    public void bronzeRarityContractStattrakChosen(View view) {
        changeRarityContract(true, Item.RARITY_BRONZE);
    }

    /**
     * Shared path for all six contract buttons. It does nothing unless the contract screen is
     * current. The rarity constant is resolved to a RarityInfo through inventoryService, and the
     * stattrak flag is passed through unchanged.
     */
    private void changeRarityContract(boolean stattrak, int rarity) {
        if (currentFragment instanceof ContractFragment) {
            ContractFragment contractFragment = ((ContractFragment) currentFragment);
            contractFragment.contractColorChoosen(inventoryService.getRarityInfoByName(rarity), stattrak);
        }
    }

    public void gotoContract() {
        replaceFragment(Screen.CONTRACT, new ContractFragment(),  getString(R.string.contract));
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Screen and category are written only when set, so onCreate sees a missing key rather
        // than a null name.
        if (savedInstanceState != null) {
            if (screen != null) {
                savedInstanceState.putString(STATE_SCREEN, screen.name());
            }
            if (category != null) {
                savedInstanceState.putString(STATE_CATEGORY, category.name());
            }
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Does nothing unless the draw screen is current.
     */
    public void nextPack(View view) {
        if (currentFragment instanceof DrawFragment) {
            ((DrawFragment) currentFragment).nextPack();
        }
    }

    public Integer getQuality() {
        return quality;
    }

    public Item.Category getCategory() {
        return category;
    }

    public void setQuality(Integer quality) {
        this.quality = quality;
    }

    public RarityInfo getRarity() {
        return rarity;
    }

    public void setRarity(RarityInfo rarity) {
        this.rarity = rarity;
    }

    /**
     * Acts as a toggle. With no rarity filter it opens the picker; with a filter set, a press
     * clears it and stays on the current screen.
     */
    public void gotoRarity(View view) {
        if (rarity == null) {
            gotoRarity();
        } else {
            clearRarity(view);
        }
    }

    public void gotoInventory(View view) {
        gotoInventory();
    }

    public void gotoInventory() {
        replaceFragment(Screen.INVENTORY, new InventoryFragment(), getString(R.string.inventory));
    }

    public void gotoRarity() {
        replaceFragment(Screen.RARITY, new RarityFragment(), getString(R.string.rarity));
    }

    public void gotoDraw(View view) {
        gotoDraw();
    }

    public void gotoDraw() {
        replaceFragment(Screen.DRAW, new DrawFragment(), getString(R.string.open_case));
    }

    public void clearRarity(View view) {
        // The filter is always cleared. The grid and rarity label are refreshed only when the
        // inventory screen is showing, and other screens are left as they are.
        setRarity(null);
        if (currentFragment instanceof InventoryFragment) {
            InventoryFragment inventoryFragment = ((InventoryFragment) currentFragment);
            inventoryFragment.refreshGrid();
            inventoryFragment.refreshRarity(null);
        }
    }

    private void replaceFragment(Screen screen, Fragment fragment, String caption) {
        // No transaction is started once the activity is finishing.
        if (!isFinishing()) {
            // Clears any chosen case, so a case choice never survives a screen switch.
            chosenCase = null;
            this.screen = screen;
            this.currentFragment = fragment;
            toolbar.setTitle(caption);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            transaction.replace(R.id.fragment_container, this.currentFragment);
            // Unlike commit, commitAllowingStateLoss does not throw when it runs after the state
            // has been saved, as the runnable posted from onResume can. The transaction may then
            // be lost on recreation, but onResume rebuilds the screen again.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes from inventory to draw, and from rarity or contract to inventory. On the draw
        // screen, a chosen case is dropped by rebuilding the draw screen; only with no case chosen
        // does back reach the default behaviour.
        if (screen == Screen.INVENTORY) {
            gotoDraw();
        } else if (screen == Screen.RARITY || screen == Screen.CONTRACT) {
            gotoInventory();
        } else if (screen == Screen.DRAW && chosenCase != null) {
            gotoDraw();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_rate_this_app) {
            // The store app's market URI is tried first. If no app handles it,
            // ActivityNotFoundException is thrown and the same page is opened as a web URL.
            String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            return true;

        } else if (item.getItemId() == R.id.action_more_games) {
            String developer = "Example Studio";
            // Same two-step launch as the rate item: the market URI first, then the web page if no
            // app handles it.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + developer)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + developer)));
            }
            return true;
        } else if (item.getItemId() == R.id.action_help) {
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(MainActivity.this);
            dlgAlert.setIcon(R.drawable.ic_action_about);
            dlgAlert.setTitle(R.string.about_app_header);
            dlgAlert.setMessage(Html.fromHtml(getString(R.string.about_app)));
            // The listener is empty; pressing the button just dismisses the dialog.
            dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            AlertDialog alertDialog = dlgAlert.create();
            alertDialog.show();
            return true;
        } else if (item.getItemId() == R.id.action_stats) {
            StateService stateService = application.getAppManager().getStateService();
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(MainActivity.this);
            dlgAlert.setIcon(R.drawable.ic_action_about);
            dlgAlert.setTitle(R.string.action_stats);

            List<InventoryItem> inventoryItems = inventoryService.getInventoryList();
            int coins = stateService.getCoins();
            int scPoints = InventoryItem.getAllPoints(inventoryItems);

            int openedPackCount = stateService.getOpenedPackCount();
            // Total wealth is the coins plus the collection's points, for example 150 coins and
            // 300 points give 450.
            int fortune = coins + scPoints;
            // The arguments go in a fixed order (packs opened, coins, points, fortune) and must
            // match the placeholders in stats_info.
            dlgAlert.setMessage(Html.fromHtml(String.format(getString(R.string.stats_info), openedPackCount, coins,
                    scPoints, fortune)));
            dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            AlertDialog alertDialog = dlgAlert.create();
            alertDialog.show();
            return true;

        }
        // This branch and the leaderboard branch have no return, so after handling they still fall
        // through to super.
        if(item.getItemId() == R.id.action_achievements) {
            if(isSignedIn()) {
                showAchievements();
            } else {
                // When the user is not signed in, a dialog offers to connect instead of showing
                // the list.
                showGooglePlayConnectDialog();
            }
        }

        if(item.getItemId() == R.id.action_leaderboard) {
            if(isSignedIn()) {
                showLeaderboards(R.string.leaderboard_leaderboard_sc);
            } else {
                showGooglePlayConnectDialog();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Connect starts the user-initiated sign-in. Cancel has a null listener, so it only dismisses
     * the dialog.
     */
    private void showGooglePlayConnectDialog() {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(MainActivity.this);
        dlgAlert.setTitle(R.string.sign_in_title);
        dlgAlert.setMessage(R.string.sign_in);
        dlgAlert.setPositiveButton(R.string.connect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                beginUserInitiatedSignIn();
            }
        });
        dlgAlert.setNegativeButton(R.string.cancel, null);
        AlertDialog alertDialog = dlgAlert.create();
        alertDialog.show();
    }

    /**
     * Unlike the other handlers, this casts without a type check, so it must only be wired to
     * views on the draw screen.
     */
    public void draw(View view) {
        ((DrawFragment) currentFragment).draw();
    }

    public void showSimpleDialog(String title, String msg) {
        ActivityUtils.showSimpleDialog(this, title, msg);
    }

    public void addCoins(int price) {
        // Goes through StateService, which updates the in-memory coins and persists them together
        // with their hash.
        appManager.getStateService().addCoins(price);
        appManager.getStateService().getCoins();
    }

    @Override
    public void onPause() {
        // Sounds are stopped on both pause and stop. stopPlaying nulls each player it releases, so
        // the second call finds nothing to do.
        stopPlaying();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The pool exists only after startPlaying has run, so it may still be null here.
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        stopPlaying();
        super.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        final View mainView = findViewById(R.id.main);
        // Posting defers the fragment swap until the main view is attached. The screen is rebuilt
        // on every resume. Any screen other than DRAW falls back to inventory; for example,
        // resuming while the contract screen was shown lands on inventory.
        mainView.post(new Runnable() {
            public void run() {
                if (screen == Screen.DRAW) {
                    gotoDraw();

                } else {
                    screen = Screen.INVENTORY;
                    gotoInventory();
                }
            }
        });
    }

    /**
     * Each player is stopped, released and nulled, so the method is safe to call repeatedly and
     * never releases a player twice.
     */
    public void stopPlaying() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        if (this.mediaPlayer2 != null) {
            this.mediaPlayer2.stop();
            this.mediaPlayer2.release();
            this.mediaPlayer2 = null;
        }
        if (this.mediaPlayer3 != null) {
            this.mediaPlayer3.stop();
            this.mediaPlayer3.release();
            this.mediaPlayer3 = null;
        }
    }

    public void startPlayingOpen() {
        mediaPlayer3 = MediaPlayer.create(getBaseContext(), R.raw.case_display);
        // MediaPlayer.create returns null when the resource cannot be prepared, so start is only
        // called on a created player.
        if (mediaPlayer3 != null) {
            mediaPlayer3.setLooping(false);
            mediaPlayer3.start();
        }
    }

    /**
     * startPlaying must have run first, because soundPool is only created there. Stopping the
     * previous stream means only one tick sound plays at a time.
     */
    public void startPlayingTick()
    {
        if (streamId != null) {
            soundPool.stop(streamId);
        }
        streamId = soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
    }

    public void startPlaying() {
        // Pool of up to 5 simultaneous streams on the music stream. The replaced pool is released,
        // and streamId is reset because older ids belong to it.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        streamId = null;
        // SoundPool loads asynchronously, so a tick requested before loading finishes may be
        // silent.
        soundId = soundPool.load(getBaseContext(), R.raw.case_tick, 1);
        soundPool.setLoop(soundId, 0);

        mediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.case_open);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
        }
    }

    public void caseAnimalClicked(View view) {
        // Each case handler records chosenCase before showing the case, so the draw screen knows
        // which category to open.
        chosenCase = Item.Category.CATEGORY_ANIMAL;
        showCase(R.drawable.case_doge, R.string.animal_case);
    }

    public void casePepeClicked(View view) {
        // Locked until enough packs are opened. At 79 packs the tap is ignored; at 80 or more the
        // rare case is shown.
        if (appManager.getStateService().getOpenedPackCount() >= RARE_PEPE_CASE_LIMIT) {
            chosenCase = Item.Category.CATEGORY_RARE_PEPE;
            showCase(R.drawable.rare_case, R.string.pepe_case);
        }
    }

    /**
     * Hides the case chooser and fills the draw frame with the chosen case's image and name.
     */
    private void showCase(int drawable, int text) {
        findViewById(R.id.choose_case_frame).setVisibility(View.GONE);
        findViewById(R.id.draw_frame).setVisibility(View.VISIBLE);
        findViewById(R.id.case_image_go).setBackgroundResource(drawable);

        ((TextView) findViewById(R.id.case_name_go)).setText(text);
    }

    public void casePolandBallClicked(View view) {
        chosenCase = Item.Category.CATEGORY_POLAND_BALL;
        showCase(R.drawable.case_polandball, R.string.poland_case);
    }

    public void mixedCaseClicked(View view) {
        // The mixed case unlocks at LOCK_MIXED_CASE_LIMIT opened packs; below that the tap is
        // ignored.
        if (appManager.getStateService().getOpenedPackCount() >= LOCK_MIXED_CASE_LIMIT) {
            chosenCase = Item.Category.CATEGORY_MIXED;
            showCase(R.drawable.case_mixed, R.string.mixed_case);
        }
    }

    public void rageFaceCaseClicked(View view) {
        chosenCase = Item.Category.CATEGORY_RAGE_FACES;
        showCase(R.drawable.case_rage, R.string.rage_face_case);
    }

    /**
     * Only swaps the frames back; chosenCase keeps its value until the next screen switch.
     */
    public void changeCase(View view) {
        findViewById(R.id.choose_case_frame).setVisibility(View.VISIBLE);
        findViewById(R.id.draw_frame).setVisibility(View.GONE);
    }

    public void clearContractItems(View view) {
        if (currentFragment instanceof ContractFragment) {
            ((ContractFragment) currentFragment).refreshContractItems();
        }
    }

    public void cancelContract(View view) {
        if (currentFragment instanceof ContractFragment) {
            ((ContractFragment) currentFragment).cancelContract();
        }
    }

    public void proceedContract(View view) {
        if (currentFragment instanceof ContractFragment) {
            ((ContractFragment) currentFragment).proceedContract();
        }
    }

    public void signContract(View view) {
        if (currentFragment instanceof ContractFragment) {
            ((ContractFragment) currentFragment).signContract();
        }
    }

    public void checkAchievementsAndSubmitScore(Item item, int drawItemQuality, Item previousItemDraw) {
        // Submit the total fortune and check for achievements
        List<InventoryItem> inventoryItems = inventoryService.getInventoryList();
        // The submitted score is collection points plus coins, the same sum shown as fortune in
        // the stats dialog.
        int collectionCoins = InventoryItem.getAllPoints(inventoryItems);
        int coins = appManager.getStateService().getCoins();
        submitScore(getString(R.string.leaderboard_leaderboard_sc), collectionCoins + coins);

        checkAchievements(previousItemDraw, inventoryItems, item, drawItemQuality);
    }

    private void checkAchievements(Item previousItemDraw, List<InventoryItem> inventoryItems, Item item, int drawItemQuality) {
        AchievementChecker achievementChecker = new AchievementChecker();
        // Receives the current opened-pack count together with the drawn item, its quality and the
        // previous draw.
        List<Integer> achievements = achievementChecker.getAchievements(previousItemDraw, inventoryItems, item,
                appManager.getStateService().getOpenedPackCount(), drawItemQuality);

        // Each returned value is a string resource id, resolved here to the achievement id string
        // before unlocking.
        for (Integer achievementsId : achievements) {
            unlockAchievements(getString(achievementsId));
        }
    }

}
