// Stand-in for Google Play Games (a sign-in service that can't run here): each call needs a connected client; scores, unlocks, event
// counts and claims are kept per id, and intents carry the id they show.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.quest.QuestUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Games {
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static void signOut(GoogleApiClient client) {
        checkConnected(client);
        GoogleApiClient.signedInPlayerId = null;
    }

    public static class Events {
        public static final Map<String, Integer> counts = new HashMap<String, Integer>();

        public static void increment(GoogleApiClient client, String eventId, int steps) {
            checkConnected(client);
            Integer count = counts.get(eventId);
            counts.put(eventId, (count == null ? 0 : count) + steps);
        }
    }

    public static class Leaderboards {
        /** The best score submitted to each leaderboard. */
        public static final Map<String, Long> bestScores = new HashMap<String, Long>();

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            Long best = bestScores.get(leaderboardId);
            // This stub always keeps the larger score, whereas a Play Games leaderboard set to
            // treat smaller scores as better keeps the smaller one.
            bestScores.put(leaderboardId, best == null ? score : Math.max(best, score));
        }

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboard_id", leaderboardId);
        }
    }

    public static class Achievements {
        public static final Set<String> unlocked = new HashSet<String>();

        public static void unlock(GoogleApiClient client, String achievementId) {
            checkConnected(client);
            unlocked.add(achievementId);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static class Quests {
        /** The listener registered last, so the example can complete a quest as the service would. */
        public static QuestUpdateListener listener;
        /** Each claim, as "questId/milestoneId". */
        public static final List<String> claimed = new ArrayList<String>();

        public static Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_QUESTS").putExtra("quest_selectors", questSelectors);
        }

        public static void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener questUpdateListener) {
            checkConnected(client);
            listener = questUpdateListener;
        }

        public static void claim(GoogleApiClient client, String questId, String milestoneId) {
            checkConnected(client);
            // This stub records every claim, repeats included, whereas Play Games refuses a
            // milestone that was claimed before and returns a status saying so.
            claimed.add(questId + "/" + milestoneId);
        }
    }

    public static class Players {
        public static Player getCurrentPlayer(GoogleApiClient client) {
            checkConnected(client);
            return new Player(GoogleApiClient.signedInPlayerId);
        }
    }
}
