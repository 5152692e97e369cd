/*
 * Tests the ZF3DGooglePlay wrapper for sign-in, leaderboards, achievements, events and quests
 * against test versions of GoogleApiClient and Games, whose static fields record what the wrapper
 * sent. Setup resets the signed-in player and the Unity message list, creates and initializes the
 * wrapper, and routes the activity's results to the wrapper's onActivityResult. A sign-in must
 * follow the order in connectAndSignIn: Connect, drain the looper, answer the started sign-in
 * activity with a result code, then drain again. Unity messages and started activities are then
 * checked against what each call should produce.
 */
package com.solbelor.cgoogleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.solbelor.unityandroidsystem.UnityAndroidSystem;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ZF3DGooglePlayTest {
    private UnityAndroidSystem activity;
    private ZF3DGooglePlay games;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(UnityAndroidSystem.class).setup().get();
        // A null player id means nobody is signed in. The field is static, so a previous test
        // could have left a player set.
        GoogleApiClient.signedInPlayerId = null;
        UnityPlayer.messages.clear();
        games = ZF3DGooglePlay.Create();
        games.Init(activity);
        // Without this listener the sign-in result given to the activity would never reach the
        // wrapper.
        activity.setActivityResultListener(games::onActivityResult);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the sign-in request so that callers can check its request code.
     */
    private ShadowActivity.IntentForResult connectAndSignIn(int resultCode) {
        games.Connect();
        idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, resultCode, null);
        idle();
        // Cleared so that later getNextStartedActivity calls only see activities started after
        // sign-in.
        shadowOf(activity).clearNextStartedActivities();
        return signIn;
    }

    @Test
    public void signsInAndUsesEachService() {
        assertEquals(ZF3DGooglePlay.RC_SIGN_IN, connectAndSignIn(Activity.RESULT_OK).requestCode);
        assertTrue(games.IsConnected());
        games.SetLeaderBoardID("board");
        games.SubmitScore(120);
        // Submits a lower score after 120; the stored best for "board" must stay 120.
        games.SubmitScore(80);
        games.ShowLeaderBoard();
        // Taken right away, before the calls below start other activities.
        ShadowActivity.IntentForResult leaderboard = shadowOf(activity).getNextStartedActivityForResult();
        games.UnlockAchieve("first-win");
        games.ShowAchievements();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(activity).getNextStartedActivity().getAction());
        games.SubmitEvent("kills", 3);
        // Event counts add up, so "kills" reaches 3 + 2 = 5.
        games.SubmitEvent("kills", 2);
        games.ShowQuest(activity);
        assertEquals("com.google.android.gms.games.VIEW_QUESTS", shadowOf(activity).getNextStartedActivity().getAction());
        // Plays the quest service's completion callback. The wrapper must claim the milestone as
        // "quest/step" and send the milestone's bytes to Unity as text, giving "gold".
        Games.Quests.listener.onQuestCompleted(new Quest("quest", new Milestone("step", "gold".getBytes())));

        assertEquals(Long.valueOf(120), Games.Leaderboards.bestScores.get("board"));
        assertEquals(ZF3DGooglePlay.REQUEST_LEADERBOARD, leaderboard.requestCode);
        assertEquals("board", leaderboard.intent.getStringExtra("leaderboard_id"));
        assertTrue(Games.Achievements.unlocked.contains("first-win"));
        assertEquals(Integer.valueOf(5), Games.Events.counts.get("kills"));
        assertEquals(GoogleApiClient.signedInPlayerId, games.getGoogleAccount());
        // Only the last claimed entry is compared, because the static claimed list may keep
        // entries from earlier tests.
        assertEquals(Collections.singletonList("quest/step"), Games.Quests.claimed.subList(Games.Quests.claimed.size() - 1, Games.Quests.claimed.size()));
        assertEquals(Arrays.asList("GoogleService.Connected()", "GoogleService.QuestCompleted(gold)"), UnityPlayer.messages);

        games.SignOut();
        assertNull(GoogleApiClient.signedInPlayerId);
        assertFalse(games.IsConnected());
        games.DisConnect();
        // After SignOut and DisConnect the account must be the empty string.
        assertEquals("", games.getGoogleAccount());
    }

    @Test
    public void aCancelledSignInFailsWithADialog() {
        // A cancelled sign-in must produce exactly one ConnectFailed message and show an alert
        // dialog.
        connectAndSignIn(Activity.RESULT_CANCELED);
        assertFalse(games.IsConnected());
        assertEquals(Collections.singletonList("GoogleService.ConnectFailed()"), UnityPlayer.messages);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void nothingIsSentWhileNotConnectedOrWithABlankLeaderboard() {
        games.SetLeaderBoardID("offline-board");
        // Not connected yet, so neither this score nor the achievement below may reach Games.
        games.SubmitScore(1);
        games.UnlockAchieve("offline");
        assertEquals("", games.getGoogleAccount());
        connectAndSignIn(Activity.RESULT_OK);
        // A board id of only spaces must count as unset: the score is not submitted and no
        // leaderboard activity is started.
        games.SetLeaderBoardID("  ");
        games.SubmitScore(1);
        games.ShowLeaderBoard();
        assertFalse(Games.Leaderboards.bestScores.containsKey("offline-board") || Games.Leaderboards.bestScores.containsKey("  "));
        assertFalse(Games.Achievements.unlocked.contains("offline"));
        // Null because connectAndSignIn cleared the sign-in activity and nothing was started after
        // it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailureWithoutResolutionSendsConnectFailedOncePerConnect() {
        // Makes the next connect fail with no resolution, so no sign-in activity is started.
        GoogleApiClient.nextConnectUnresolvable = true;
        games.Connect();
        idle();
        // A second failure report for the same connect must not send a second ConnectFailed.
        games.onConnectionFailed(new ConnectionResult(false));
        assertEquals(Collections.singletonList("GoogleService.ConnectFailed()"), UnityPlayer.messages);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bytesBecomeOneCharEach() {
        // Each byte becomes one char: 72 and 105 give "Hi", and no bytes give "".
        assertEquals("Hi", games.openFileToString(new byte[] {72, 105}));
        assertEquals("", games.openFileToString(new byte[0]));
    }
}
