/*
 * Robolectric tests of the options menu and of the Play Games wiring, launched through AppDriver.
 * Started activities are read back from the activity's shadow instead of being run, so each test
 * checks an intent's data, action or extras. Sign-in depends on the application's connectOnStart
 * flag, which some tests clear before launch so onStart does not connect.
 */
package com.solvenix.memeopener.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.solvenix.memeopener.AppDriver;
import com.solvenix.memeopener.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MenuAndGamesJobsTest {

    @Test
    public void rateAndMoreGamesOpenTheStore() {
        AppDriver app = AppDriver.launch();

        app.menu(R.id.action_rate_this_app);
        // Rate opens the store entry through a market URI for the app's own package.
        assertEquals(Uri.parse("market://details?id=com.solvenix.memeopener"),
                shadowOf(app.activity).getNextStartedActivity().getData());
        app.menu(R.id.action_more_games);
        // More games only needs a market URI; its path is not checked.
        assertEquals("market", shadowOf(app.activity).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void withoutAStoreAppRateOpensTheWebPage() {
        String web = "http://play.google.com/store/apps/details?id=com.solvenix.memeopener";
        // A browser entry is registered only for the web address of the app's store page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that nothing resolves fails, so the market
        // intent has no taker and rate falls back to the web address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppDriver app = AppDriver.launch();

        app.menu(R.id.action_rate_this_app);
        assertEquals(Uri.parse(web), shadowOf(app.activity).getNextStartedActivity().getData());
    }

    @Test
    public void helpAndStatsDialogs() {
        // Three packs, 150 coins and one doge at quality 0 give the stats checked below: 250
        // collection points and a fortune of 400, which is 150 plus 250.
        AppDriver.setOpenedPacks(3);
        AppDriver app = AppDriver.launch();
        app.appManager().getStateService().addCoins(150);
        app.give("doge", 0);

        app.menu(R.id.action_help);
        assertEquals("About", shadowOf(app.dialog()).getTitle().toString());
        app.dialog().dismiss();

        app.menu(R.id.action_stats);
        assertEquals("Stats", shadowOf(app.dialog()).getTitle().toString());
        // The stats text is read from the standard message view of the alert dialog.
        String stats = ((TextView) app.dialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(stats, stats.contains("Opened packs: 3"));
        assertTrue(stats, stats.contains("Coins: 150"));
        assertTrue(stats, stats.contains("Collection points: 250"));
        assertTrue(stats, stats.contains("Fortune: 400"));
    }

    @Test
    public void signInFromTheDialogOpensAchievementsAndLeaderboard() {
        ((OpenPackApplication) RuntimeEnvironment.getApplication()).setConnectOnStart(false);
        AppDriver app = AppDriver.launch();
        // With connectOnStart cleared, onStart never called signIn, so the client is not
        // connected.
        assertFalse(app.activity.isSignedIn());

        app.menu(R.id.action_achievements);
        // While signed out, the achievements item starts no activity and shows a sign-in dialog
        // instead.
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        assertEquals("Sign in", shadowOf(app.dialog()).getTitle().toString());
        // The positive button signs in; idle runs before the check so posted work has finished.
        app.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle();
        assertTrue(app.activity.isSignedIn());

        app.menu(R.id.action_achievements);
        // Once signed in, achievements start the Games achievements action and the leaderboard
        // intent carries the leaderboard id string as its extra.
        assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, shadowOf(app.activity).getNextStartedActivity().getAction());
        app.menu(R.id.action_leaderboard);
        Intent leaderboard = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(app.activity.getString(R.string.leaderboard_leaderboard_sc),
                leaderboard.getStringExtra(Games.EXTRA_LEADERBOARD));
    }

    @Test
    public void aDrawWhileSignedInUnlocksAchievementsAndSubmitsTheFortune() {
        // At 49 packs the draw makes 50, so the 50 cases achievement is due; connectOnStart stays
        // set, so the app is signed in from launch.
        AppDriver.setOpenedPacks(49);
        AppDriver app = AppDriver.launch();
        assertTrue(app.activity.isSignedIn());

        app.openAnimalCase();
        // The submitted score is expected to equal the points of the one drawn item.
        int fortune = app.inventory().get(0).getPoints();
        assertTrue(achievements(app).getStringArrayListExtra(Games.EXTRA_UNLOCKED)
                .contains(app.activity.getString(R.string.achievement_50_cases)));
        assertEquals(fortune, leaderboard(app).getLongExtra(Games.EXTRA_SCORE, -1));
    }

    @Test
    public void aDrawWhileSignedOutSendsNothing() {
        ((OpenPackApplication) RuntimeEnvironment.getApplication()).setConnectOnStart(false);
        AppDriver.setOpenedPacks(49);
        AppDriver app = AppDriver.launch();

        app.openAnimalCase();
        // Signing in only after the draw shows that nothing from it was kept to send later: no
        // unlocked achievements and no score.
        app.activity.beginUserInitiatedSignIn();
        assertTrue(achievements(app).getStringArrayListExtra(Games.EXTRA_UNLOCKED).isEmpty());
        assertFalse(leaderboard(app).hasExtra(Games.EXTRA_SCORE));
    }

    @Test
    public void theAdBannerIsLoadedOnStart() {
        AppDriver app = AppDriver.launch();

        // A loaded banner shows up as one child of the ad view container.
        assertEquals(1, ((ViewGroup) app.view(R.id.adView)).getChildCount());
    }

    private static Intent achievements(AppDriver app) {
        // Returns the intent that showAchievements starts, whose extras the tests read.
        app.activity.showAchievements();
        return shadowOf(app.activity).getNextStartedActivity();
    }

    private static Intent leaderboard(AppDriver app) {
        app.activity.showLeaderboards(R.string.leaderboard_leaderboard_sc);
        return shadowOf(app.activity).getNextStartedActivity();
    }
}
