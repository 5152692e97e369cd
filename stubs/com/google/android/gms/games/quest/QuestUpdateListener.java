// Stand-in for Google Play Games' quest listener (a sign-in service that can't run here).
package com.google.android.gms.games.quest;

public interface QuestUpdateListener {
    void onQuestCompleted(Quest quest);
}
