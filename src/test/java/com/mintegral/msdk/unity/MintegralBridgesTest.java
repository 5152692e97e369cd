/*
 * Checks the Unity bridges for Mintegral native ads, the offer wall and rewarded video under
 * Robolectric. Each test starts a UnityAndroidSystem activity, drives a bridge object and reads
 * the strings the bridges pass to Unity, collected in the static list UnityPlayer.messages. Bridge
 * callbacks are posted to the main looper, so received() must drain it before any message is read.
 * Setup clears the shared list so message positions start at 0 in every test. Native-ad tests also
 * count the children of the content view to see the click overlays that registerView adds and
 * unRegisterView removes.
 */
package com.mintegral.msdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mintegral.msdk.out.MTGOfferWallHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.OfferWallRewardInfo;
import com.solbelor.unityandroidsystem.UnityAndroidSystem;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MintegralBridgesTest {
    /**
     * One template of type 2 asking for 3 ads. The tests expect a load to return three objects
     * with indexes counted from 0, so the third carries index "2".
     */
    private static final String TEMPLATES = "{\"objects\":[{\"templateType\":2,\"adsNum\":3}]}";
    private Activity activity;

    @Before
    public void startActivity() {
        // setup() takes the activity through create, start and resume, so the content view exists
        // for the overlay checks.
        activity = Robolectric.buildActivity(UnityAndroidSystem.class).setup().get();
        // The list is static and outlives each test, so it is emptied here to keep get(0) pointing
        // at this test's first message.
        UnityPlayer.messages.clear();
    }

    /**
     * Runs every task posted to the main looper, then returns the shared list itself, so messages
     * added later also show up in it.
     */
    private static List<String> received() {
        shadowOf(Looper.getMainLooper()).idle();
        return UnityPlayer.messages;
    }

    /**
     * Takes the text between the first '(' and the last character as JSON, for messages shaped
     * like X.y({"a":1}), which gives {"a":1}. Throws JSONException if that text is not a JSON
     * object.
     */
    private static JSONObject argument(String message) throws Exception {
        return new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1));
    }

    private ViewGroup content() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    @Test
    public void nativeAdsLoadAndAClickOnARegisteredViewIsReported() throws Exception {
        // Three strings and the template JSON, in the same order that preloadNative takes below.
        MTGNative nativeAds = new MTGNative("unit", "fb", "0", TEMPLATES);
        nativeAds.preloadNative("unit", "fb", "0", TEMPLATES);
        // The test SDK keeps each preload as a map in its static preloads list; entry 0 is this
        // call's.
        assertEquals("unit", MIntegralSDKFactory.getMIntegralSDK().preloads.get(0).get("unit_id"));
        nativeAds.loadNative();
        // The first message after a load carries the loaded ads as a JSON object with an "objects"
        // array.
        JSONObject loaded = argument(received().get(0));
        assertEquals(3, loaded.getJSONArray("objects").length());
        assertEquals("2", loaded.getJSONArray("objects").getJSONObject(2).getString("index"));
        // Here the dataTemplate of each returned ad matches the template's templateType, 2.
        assertEquals("2", loaded.getJSONArray("objects").getJSONObject(2).getString("dataTemplate"));

        // The count is taken first, so the overlay that registerView adds is the child at this
        // position.
        int views = content().getChildCount();
        // Places a 300 by 200 overlay at 10,20 for the ad with index "1"; its layout width must be
        // 300.
        nativeAds.registerView(10, 20, 300, 200, "1");
        View overlay = content().getChildAt(views);
        assertEquals(300, overlay.getLayoutParams().width);
        // Emptied so that the click's messages start at position 0.
        UnityPlayer.messages.clear();
        overlay.performClick();
        // Index "1" is the second loaded object, so the click report must carry that object's
        // adId.
        String adId = loaded.getJSONArray("objects").getJSONObject(1).getString("adId");
        assertEquals(adId, argument(received().get(0)).getString("adId"));
        assertTrue(received().get(1).startsWith("MintegralManager.onNativeRedirectionStart("));
        // A click produces three messages in order: the click with the adId, the redirection
        // start, and a third whose "campaign" object holds the same adId.
        assertEquals(adId, argument(received().get(2)).getJSONObject("campaign").getString("adId"));
        nativeAds.unRegisterView("1");
        // Unregistering removes the overlay, so the child count returns to its value from before
        // the register.
        assertEquals(views, content().getChildCount());
    }

    @Test
    public void indexesGoOnAcrossLoadsAndAnIndexIsRegisteredOnce() throws Exception {
        MTGNative nativeAds = new MTGNative("unit", "fb", "0", TEMPLATES);
        nativeAds.loadNative();
        nativeAds.loadNative();
        // Numbering carries on across loads: the first load used indexes 0 to 2, so the second
        // load's first object gets "3".
        assertEquals("3", argument(received().get(1)).getJSONArray("objects").getJSONObject(0).getString("index"));
        int views = content().getChildCount();
        nativeAds.registerView(0, 0, 10, 10, "4");
        nativeAds.registerView(0, 0, 10, 10, "4");
        // Registering the same index twice adds only one overlay.
        assertEquals(views + 1, content().getChildCount());
    }

    @Test
    public void badTemplateJsonIsLoggedAndTheHandlerStillAnswers() {
        // Text that is not JSON yields no templates. The load must still send exactly one
        // onNativeFailed message and nothing else.
        MTGNative nativeAds = new MTGNative("unit", "fb", "0", "not json");
        nativeAds.loadNative();
        assertEquals(Arrays.asList("MintegralManager.onNativeFailed(No template was added)"), received());
    }

    @Test
    public void offerWallLoadsShowsCreditsAndCloses() throws Exception {
        MTGOfferWall offerWall = new MTGOfferWall("wall", "user", "0", "{\"alertContent\":\"Stay?\"}");
        // A second wall with an empty config string is built and dropped; the test only needs its
        // construction to return.
        new MTGOfferWall("wall", "user", "0", "");
        offerWall.loadOfferwall();
        // Drained now so that onOfferWallLoaded is recorded before a reward is queued.
        received();
        // pendingRewards is the test SDK's static queue. A reward queued before showing is
        // reported during the show as EarnedImmediately, followed by onOfferWallClosed.
        MTGOfferWallHandler.pendingRewards.add(new OfferWallRewardInfo("coin", 5));
        offerWall.showOfferwall();
        received();
        MTGOfferWallHandler.pendingRewards.add(new OfferWallRewardInfo("gem", 2));
        // A reward queued after the show is reported by a query. The second query must add
        // nothing, because the expected list ends with a single after-query message.
        offerWall.queryOfferwallRewards();
        offerWall.queryOfferwallRewards();
        assertEquals(Arrays.asList("MintegralManager.onOfferWallLoaded()", "MintegralManager.onOfferWallShown()",
                "MintegralManager.onOfferWallEarnedImmediately([{\"rewardName\":\"coin\",\"rewardAmount\":\"5\"}])",
                "MintegralManager.onOfferWallClosed()",
                "MintegralManager.onOfferWallNotifyCreditsEarnedAfterQuery([{\"rewardName\":\"gem\",\"rewardAmount\":\"2\"}])"), received());
    }

    @Test
    public void rewardedVideoLoadsShowsAndCloses() throws Exception {
        // Maps the reward id "daily" to 10. Showing with that id must report rewardName "daily",
        // rewardAmount "10.0" and converted "1" when the video closes.
        MTGRewardVideoHandler.rewardAmounts.put("daily", 10f);
        MTGReward reward = new MTGReward("video");
        // A load must report onRewardedVideoLoaded with the unit id, here "video".
        reward.loadRewardView();
        assertEquals("MintegralManager.onRewardedVideoLoaded(video)", received().get(0));
        assertTrue(reward.isReady());
        reward.showRewardView("daily", "user");
        assertEquals("MintegralManager.onRewardedVideoShown()", received().get(1));
        JSONObject closed = argument(received().get(2));
        assertEquals("daily 10.0 1", closed.getString("rewardName") + " " + closed.getString("rewardAmount") + " " + closed.getString("converted"));
        // Loads again so that cleanRewardView has a loaded ad to clear; isReady() must then return
        // false.
        reward.loadRewardView();
        received();
        reward.cleanRewardView();
        assertFalse(reward.isReady());
    }

    @Test
    public void isReadyIsFalseBeforeTheHandlerExists() throws Exception {
        // A one-slot array lets the lambda hand the object back, because a lambda cannot assign a
        // local variable.
        final MTGReward[] reward = new MTGReward[1];
        // Builds the bridge off the main thread. Its handler is not usable until the main looper
        // runs, so isReady() must be false before received() drains it.
        Thread caller = new Thread(() -> reward[0] = new MTGReward("video"));
        caller.start();
        caller.join();
        assertFalse(reward[0].isReady());
        received();
        reward[0].loadRewardView();
        received();
        // Once the looper has run and a load has completed, isReady() must return true.
        assertTrue(reward[0].isReady());
    }
}
