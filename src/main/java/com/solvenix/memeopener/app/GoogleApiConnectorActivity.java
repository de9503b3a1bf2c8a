/*
 * Adds Google Play Games calls to an activity built on BaseGameActivity: it opens the achievements
 * and leaderboard screens, and it unlocks achievements, increments them and submits scores through
 * the game helper's API client. The three write calls do nothing unless the helper reports the
 * player signed in, and both sign-in callbacks are left empty.
 */
package com.solvenix.memeopener.app;

import com.google.android.gms.games.Games;

public abstract class GoogleApiConnectorActivity extends BaseGameActivity {

    private static final int REQUEST_ACHIEVEMENTS = 1;
    private static final int REQUEST_LEADERBOARD = 2;

    public void showAchievements() {
        startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), REQUEST_ACHIEVEMENTS);
    }

    /**
     * scoreStringId is a string resource whose text is used as the leaderboard ID.
     */
    public void showLeaderboards(int scoreStringId) {
        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), getString(scoreStringId)), REQUEST_LEADERBOARD);
    }

    public void unlockAchievements(String resourceId) {
        if (getGameHelper().isSignedIn()) {
            Games.Achievements.unlock(getGameHelper().getApiClient(), resourceId);
        }
    }

    @Override
    public void onSignInSucceeded() {
    }

    @Override
    public void onSignInFailed() {

    }


    public void incrementAchievements(String resourceId) {
        if (getGameHelper().isSignedIn()) {
            // Advances the achievement by one step per call.
            Games.Achievements.increment(getGameHelper().getApiClient(), resourceId, 1);
        }
    }

    public void submitScore(String resourceId, int score) {
        if (getGameHelper().isSignedIn()) {
            Games.Leaderboards.submitScore(getGameHelper().getApiClient(),
                    resourceId, score);
        }
    }

}
