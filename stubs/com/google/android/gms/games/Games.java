/*
 * Stand-in for Play Games services, a sign-in service that no package registry serves. For each
 * API client it keeps what it is told: the unlocked achievements, the steps of incremental ones
 * and the best score of each leaderboard; the screens' intents carry them. Only the members that
 * the app calls.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public final class Games {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_UNLOCKED = "unlocked";
    public static final String EXTRA_STEPS = "steps";
    public static final String EXTRA_LEADERBOARD = "leaderboard";
    public static final String EXTRA_SCORE = "score";

    /**
     * Progress is held in memory, weakly keyed by client, so it is lost with the client or the
     * process. Play Games keeps it on its servers for the signed-in player.
     */
    private static final Map<GoogleApiClient, Record> RECORDS = new WeakHashMap<>();

    private static final class Record {
        final ArrayList<String> unlocked = new ArrayList<>();
        final Bundle steps = new Bundle();
        final Bundle bestScores = new Bundle();
    }

    private static synchronized Record record(GoogleApiClient client) {
        Record record = RECORDS.get(client);
        if (record == null) {
            record = new Record();
            RECORDS.put(client, record);
        }
        return record;
    }

    public static final class Achievements {
        public static void unlock(GoogleApiClient client, String id) {
            ArrayList<String> unlocked = record(client).unlocked;
            if (!unlocked.contains(id)) {
                unlocked.add(id);
            }
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            Bundle steps = record(client).steps;
            steps.putInt(id, steps.getInt(id) + numSteps);
        }

        /**
         * The intent only carries a copy of the recorded state as extras. The Play Games intent
         * opens its own achievements screen.
         */
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            Record record = record(client);
            return new Intent(ACTION_SHOW_ACHIEVEMENTS)
                    .putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<>(record.unlocked))
                    .putExtra(EXTRA_STEPS, new Bundle(record.steps));
        }
    }

    public static final class Leaderboards {
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Bundle bestScores = record(client).bestScores;
            // Only a higher score replaces the stored one. Play Games leaderboards can instead be
            // set to rank lower scores as better.
            if (!bestScores.containsKey(leaderboardId) || bestScores.getLong(leaderboardId) < score) {
                bestScores.putLong(leaderboardId, score);
            }
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Intent intent = new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD, leaderboardId);
            Bundle bestScores = record(client).bestScores;
            if (bestScores.containsKey(leaderboardId)) {
                intent.putExtra(EXTRA_SCORE, bestScores.getLong(leaderboardId));
            }
            return intent;
        }
    }
}
