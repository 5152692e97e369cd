// The example: plays the hosts that can't run here (Unity's scripts, the ad SDK's mediation),
// calls the plug-ins as they would, and prints what comes back.
// Run with: mvn -B test -Dtest=HostExample
package com.solbelor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.quest.Milestone;
import com.google.android.gms.games.quest.Quest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.heyzap.common.banner.BannerWrapper;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Constants;
import com.heyzap.internal.LargeSet;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter;
import com.heyzap.mediation.request.MediationRequest;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.OfferWall;
import com.heyzap.sdk.extensions.unity3d.UnityHelper;
import com.heyzap.sdk.mediation.adapter.FractionalMediaAdapter;
import com.heyzap.sdk.mediation.adapter.FyberAdapter;
import com.heyzap.sdk.mediation.adapter.MoPubAdapter;
import com.mintegral.msdk.out.MTGOfferWallHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.OfferWallRewardInfo;
import com.mintegral.msdk.unity.MTGNative;
import com.mintegral.msdk.unity.MTGOfferWall;
import com.mintegral.msdk.unity.MTGReward;
import com.solbelor.cgoogleplay.ZF3DGooglePlay;
import com.solbelor.plugin.FirebaseAnalyticsWrapper;
import com.solbelor.unityandroidsystem.UnityAndroidSystem;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A single test runs every section in turn on one activity. Nothing is cleared between sections,
 * so the static state of the test SDKs builds up, and results are printed rather than asserted.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    private UnityAndroidSystem activity;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(UnityAndroidSystem.class).setup().get();
        // Prints whether starting the activity made it UnityPlayer.currentActivity.
        System.out.println("activity started; current activity is it: " + (UnityPlayer.currentActivity == activity));
        // Passes the joined permission and grant strings on to Unity as a message.
        activity.setRequestPermissionsResultListener(new UnityAndroidSystem.IOnRequestPermissionsResultListener() {
            public void onRequestPermissionsResult(int requestCode, String permissions, String grants) {
                UnityPlayer.UnitySendMessage("Permissions", "OnResult", permissions + " " + grants);
            }
        });
        // Two camera permissions, both granted. UnityAndroidSystemTest shows the first entry is
        // dropped from the joined strings, so the listener gets "android.permission.CAMERA" and
        // "0".
        activity.onRequestPermissionsResult(1, new String[] {"android.permission.CAMERA", "android.permission.CAMERA"}, new int[] {0, 0});
        // The static action is run by each UnityOnAwake call; here it sends a readiness message to
        // Unity.
        UnityAndroidSystem.callNetAction = new UnityAndroidSystem.NethotAction() {
            public void Do() {
                UnityPlayer.UnitySendMessage("Net", "OnReady", "");
            }
        };
        activity.UnityOnAwake();

        // Each section drains the main looper itself before printing.
        unityHelper();
        fractionalMedia();
        fyber();
        moPub();
        mintegral();
        googlePlay();
        firebase();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void unityHelper() {
        System.out.println("-- UnityHelper");
        // Starts the helper with a publisher id and flags 0; the fetches and shows below use the
        // same tags.
        UnityHelper.start("example-publisher", 0);
        UnityHelper.fetchInterstitial("menu");
        // A null tag is passed for both the video fetch and the video show.
        UnityHelper.fetchVideo(null);
        UnityHelper.fetchIncentivized("coins");
        // Drained so that the fetches finish before the shows that use them.
        idle();
        UnityHelper.showInterstitial("menu");
        UnityHelper.showVideo(null);
        UnityHelper.showIncentivized("coins", "user-42");
        // Shows a tag that was never fetched, to print how the helper answers that case.
        UnityHelper.showInterstitial("never-fetched");
        UnityHelper.showBanner("bar", "top");
        idle();
        // Read after the looper has run, so the banner from showBanner has been laid out.
        System.out.println("banner dimensions: " + UnityHelper.getBannerDimensions());
        UnityHelper.destroyBanner();
        UnityHelper.fetchOfferWall("wall");
        UnityHelper.showOfferWall("wall", true);
        UnityHelper.virtualCurrencyRequest("gems");
        UnityHelper.setUserGender("FEMALE");
        // The birth date is given as year/month/day and is read back below through
        // HeyzapAds.getDemographicInfo().
        UnityHelper.setUserBirthDate("1990/05/17");
        System.out.println("demographics: " + HeyzapAds.getDemographicInfo().gender + " " + HeyzapAds.getDemographicInfo().birthDate);
        UnityHelper.chartboostLocationFetch("Main Menu");
        // Prints whether the Chartboost location fetched just above counts as available.
        System.out.println("chartboost location available: " + UnityHelper.chartboostLocationIsAvailable("Main Menu"));
        idle();
    }

    /** Plays the mediation host: starts the adapter, fetches and shows each type, prints what came back. */
    private void mediate(FetchBackedNetworkAdapter adapter, Map<String, String> config, Constants.CreativeType... types) throws Exception {
        // Each adapter section opens with the adapter's marketing name.
        System.out.println("-- " + adapter.getMarketingName());
        adapter.init(activity, config);
        // Moves the main looper's clock ahead by 6 seconds and runs every task due in that time,
        // so start-up work scheduled with a delay has finished before fetching.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (Constants.CreativeType type : types) {
            // Builds a monetization fetch for this adapter and creative type, using the first ad
            // unit the adapter lists for that type.
            Future<FetchBackedNetworkAdapter.DisplayableFetchResult> fetched = adapter.start(FetchOptions.builder(adapter.getCanonicalName(), type,
                    Constants.AuctionType.MONETIZATION).setAdUnit(LargeSet.of(adapter.getAdUnitsForCreativeType(type).iterator().next())).build());
            // Runs the fetch work posted to the main looper before get() waits on the future.
            idle();
            FetchBackedNetworkAdapter.DisplayableFetchResult result = fetched.get();
            // Shows the cached ad with a request that carries default offer wall and banner
            // options.
            AdDisplay display = result.cachedAd.show(new MediationRequest(activity, new OfferWall.OfferWallOptions(), new HeyzapAds.BannerOptions()), null, null);
            idle();
            // If showing started an activity, it is built from the intent's component class and
            // created, so the ad's own activity runs.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).create();
                idle();
            }
            // Prints the display events, whether the close and impression futures have completed,
            // and the reward value only when the incentive future is done.
            System.out.println(type + ": display " + display.displayEventStream.events + ", closed " + display.closeListener.isDone()
                    + ", impression " + display.impressionRegisteredListener.isDone()
                    + ", reward " + (display.incentiveListener.isDone() ? display.incentiveListener.get() : "none"));
            // Only banners put a wrapper on their first display event; other types have none, or
            // no events at all.
            BannerWrapper banner = display.displayEventStream.events.isEmpty() ? null : display.displayEventStream.events.get(0).bannerWrapper;
            if (banner != null) {
                System.out.println("banner size in pixels: " + banner.getAdWidth() + " x " + banner.getAdHeight());
            }
        }
    }

    private void fractionalMedia() throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        // Each creative type the adapter fetches reads its zone from its own config key.
        config.put("interstitial_ad_unit_id", "example-interstitial-zone");
        config.put("incentivized_ad_unit_id", "example-rewarded-zone");
        mediate(new FractionalMediaAdapter(), config, Constants.CreativeType.STATIC, Constants.CreativeType.INCENTIVIZED);
    }

    private void fyber() throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        config.put("app_id", "example-app");
        config.put("security_token", "example-token");
        FyberAdapter fyber = new FyberAdapter();
        // Fetches rewarded, static and offer-wall ads in that order before asking for a currency
        // update.
        mediate(fyber, config, Constants.CreativeType.INCENTIVIZED, Constants.CreativeType.STATIC, Constants.CreativeType.OFFERWALL);
        // Asks for the "gems" balance; whichever callback the adapter calls prints the currency
        // change or the error.
        fyber.requestVirtualCurrencyUpdate(new OfferWall.VirtualCurrencyCallback() {
            public void onSuccess(OfferWall.VirtualCurrencyResponse response) {
                System.out.println("currency " + response.getCurrencyId() + ": +" + response.getDeltaOfCoins() + " (" + response.getLatestTransactionId() + ")");
            }

            public void onError(OfferWall.VirtualCurrencyErrorResponse error) {
                System.out.println("currency error " + error.getErrorType() + " " + error.getErrorCode() + " " + error.getErrorMessage());
            }
        }, "gems");
        // Drained so that the currency callback is delivered before the next section.
        idle();
    }

    private void moPub() throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        config.put("interstitial_ad_unit_id", "example-interstitial");
        config.put("incentivized_ad_unit_id", "example-rewarded");
        config.put("banner_ad_unit_id", "example-banner");
        config.put("banner_ad_unit_id_tablet", "example-banner-tablet");
        mediate(new MoPubAdapter(), config, Constants.CreativeType.STATIC, Constants.CreativeType.INCENTIVIZED, Constants.CreativeType.BANNER);
    }

    private void mintegral() {
        System.out.println("-- Mintegral");
        // One template asking for two ads; the second constructor argument is empty here.
        MTGNative nativeAds = new MTGNative("example-native", "", "0", "{\"objects\":[{\"templateType\":2,\"adsNum\":2}]}");
        nativeAds.loadNative();
        idle();
        nativeAds.registerView(0, 0, 200, 100, "0");
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The overlay that registerView just added is the content view's last child, so clicking
        // it reports a click on ad "0".
        content.getChildAt(content.getChildCount() - 1).performClick();
        nativeAds.unRegisterView("0");
        MTGOfferWall offerWall = new MTGOfferWall("example-wall", "user-42", "0", "");
        offerWall.loadOfferwall();
        // Following MintegralBridgesTest, a reward queued before the show is reported during the
        // show, and one queued after it by the query.
        MTGOfferWallHandler.pendingRewards.add(new OfferWallRewardInfo("coin", 5));
        offerWall.showOfferwall();
        idle();
        MTGOfferWallHandler.pendingRewards.add(new OfferWallRewardInfo("gem", 1));
        offerWall.queryOfferwallRewards();
        // The id "daily" given to showRewardView below is reported with amount 10 when the video
        // closes.
        MTGRewardVideoHandler.rewardAmounts.put("daily", 10f);
        MTGReward reward = new MTGReward("example-video");
        reward.loadRewardView();
        idle();
        System.out.println("rewarded video ready: " + reward.isReady());
        reward.showRewardView("daily", "user-42");
        idle();
    }

    private void googlePlay() {
        System.out.println("-- Google Play Games");
        final ZF3DGooglePlay games = ZF3DGooglePlay.Create();
        games.Init(activity);
        // Routes activity results to this wrapper so that the sign-in answer below reaches it.
        activity.setActivityResultListener(new UnityAndroidSystem.IOnActivityResultListener() {
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                games.onActivityResult(requestCode, resultCode, data);
            }
        });
        games.Connect();
        idle();
        // Connect started the sign-in activity; answering it with RESULT_OK completes the
        // connection.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("sign-in started for request " + signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        idle();
        games.SetLeaderBoardID("example-board");
        games.SubmitScore(1200);
        games.ShowLeaderBoard();
        // The started intent is the leaderboard screen, and its "leaderboard_id" extra is the id
        // set above.
        System.out.println("leaderboard shown: " + shadowOf(activity).getNextStartedActivity().getStringExtra("leaderboard_id")
                + ", best score " + Games.Leaderboards.bestScores.get("example-board"));
        games.UnlockAchieve("example-achievement");
        games.ShowAchievements();
        games.SubmitEvent("example-event", 2);
        games.ShowQuest(activity);
        System.out.println("player: " + games.getGoogleAccount() + ", unlocked " + Games.Achievements.unlocked + ", events " + Games.Events.counts);
        // Plays a quest completion; following ZF3DGooglePlayTest, the wrapper sends the
        // milestone's bytes, "100 gold", to Unity as text.
        Games.Quests.listener.onQuestCompleted(new Quest("example-quest", new Milestone("example-milestone", "100 gold".getBytes())));
        games.SignOut();
        games.DisConnect();
        // Connects again and cancels the sign-in, so this run also shows the failure path, which
        // ZF3DGooglePlayTest expects to send ConnectFailed and show a dialog.
        games.Connect();
        idle();
        signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        idle();
    }

    private void firebase() {
        System.out.println("-- Firebase");
        // With this policy on the test config server, init sends IabController.CanShowLaoYiBa() to
        // Unity, as FirebaseAnalyticsWrapperTest checks.
        FirebaseRemoteConfig.console.put("promotion_policy", "zf_not_spend");
        FirebaseAnalyticsWrapper.init(activity);
        idle();
        FirebaseAnalyticsWrapper.recordOpen();
        FirebaseAnalyticsWrapper.recordPurchase("example-gems", "USD", 0.99);
        FirebaseAnalyticsWrapper.recordLevelUp(2, "knight");
        FirebaseAnalyticsWrapper.recordTutorialBegin();
        FirebaseAnalyticsWrapper.recordTutorialComplete();
        FirebaseAnalyticsWrapper.recordUnlockAchievement("example-achievement");
        // Prints every event the test analytics instance recorded, each as its name followed by
        // its parameters.
        for (String event : FirebaseAnalytics.getInstance(activity).events) {
            System.out.println("analytics event: " + event);
        }
    }
}
