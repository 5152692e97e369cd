/*
 * Drives the static UnityHelper bridge under Robolectric and checks two things: the SDK state each
 * call changes, and the text messages it posts to UnityPlayer.messages. Every test starts from a
 * freshly built UnityAndroidSystem activity, a publisher id reset and then set by
 * UnityHelper.start, and an emptied message list, so messages from setup never reach the
 * assertions. Helper callbacks are delivered through the main looper, so received() idles that
 * looper before reading, and assertions on message order rely on that idle coming after all the
 * calls under test. Failures inside helper methods are expected to be logged and also rethrown,
 * which logged() checks through ShadowLog.
 */
package com.heyzap.sdk.extensions.unity3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.heyzap.internal.Constants;
import com.heyzap.mediation.hacks.ChartboostHack;
import com.heyzap.sdk.ads.BannerAd;
import com.heyzap.sdk.ads.DemographicInfo;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.OfferWall;
import com.heyzap.sdk.mediation.adapter.FractionalMediaAdapter;
import com.solbelor.unityandroidsystem.UnityAndroidSystem;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityHelperTest {
    /**
     * Kept so tests can read which activities it started and pass it to adapters as their host.
     */
    private UnityAndroidSystem activity;

    @Before
    public void startActivityAndSdk() {
        activity = Robolectric.buildActivity(UnityAndroidSystem.class).setup().get();
        // The id is a static field, so it is cleared here rather than trusted to start empty;
        // start then sets it again.
        HeyzapAds.publisherId = null;
        UnityHelper.start("publisher", 0);
        // Emptied after start so that the assertions see only messages caused by the test body.
        UnityPlayer.messages.clear();
    }

    /**
     * Runs every task queued on the main looper, which delivers pending callbacks, then returns
     * the live list itself; later deliveries keep appending to the same object an earlier caller
     * holds.
     */
    private static List<String> received() {
        shadowOf(Looper.getMainLooper()).idle();
        return UnityPlayer.messages;
    }

    /**
     * True when any captured log message contains the text as a substring; logs gather over the
     * whole test, so a match may come from any earlier call.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startSetsTheFrameworkAndRefusesAnEmptyPublisherId() {
        assertEquals("unity3d", HeyzapAds.framework);
        assertEquals("publisher", HeyzapAds.publisherId);
        // An empty id is rejected with IllegalArgumentException, and the next check shows the
        // failure is also logged before it propagates.
        assertThrows(IllegalArgumentException.class, () -> UnityHelper.start("", 0));
        assertTrue(logged("Exception in start"));
    }

    @Test
    public void interstitialIsFetchedShownAndUsedUp() {
        UnityHelper.fetchInterstitial("level");
        // Idling delivers the available callback so the availability check sees a loaded ad; that
        // message stays in the list and is expected first below.
        received();
        assertTrue(UnityHelper.isInterstitialAvailable("level"));
        UnityHelper.showInterstitial("level");
        // A tag that was never fetched gets a failed callback instead of an exception.
        UnityHelper.showInterstitial("never");
        // Showing uses up the fetched ad, so the tag reports unavailable until it is fetched
        // again.
        assertFalse(UnityHelper.isInterstitialAvailable("level"));
        assertEquals(Arrays.asList("HZInterstitialAd.SetCallback(available,level)", "HZInterstitialAd.SetCallback(show,level)",
                "HZInterstitialAd.SetCallback(hide,level)", "HZInterstitialAd.SetCallback(failed,never)"), received());
    }

    @Test
    public void videoIsFetchedAndShown() {
        UnityHelper.fetchVideo("v");
        received();
        assertTrue(UnityHelper.isVideoAvailable("v"));
        UnityHelper.showVideo("v");
        assertEquals(Arrays.asList("HZVideoAd.SetCallback(available,v)", "HZVideoAd.SetCallback(show,v)", "HZVideoAd.SetCallback(hide,v)"), received());
    }

    @Test
    public void fetchBeforeStartFails() {
        // Clearing the id after setup puts the SDK back in its not-started state, so the fetch
        // reports fetch_failed instead of available.
        HeyzapAds.publisherId = null;
        UnityHelper.fetchVideo("v");
        assertEquals(Collections.singletonList("HZVideoAd.SetCallback(fetch_failed,v)"), received());
    }

    @Test
    public void incentivizedCompletesWithTagAndCustomInfo() {
        UnityHelper.fetchIncentivized("r");
        // A null tag is accepted; the expected messages below show the tagless custom-info show
        // completing under the tag default.
        UnityHelper.fetchIncentivized(null);
        UnityHelper.fetchIncentivized("s");
        received();
        assertTrue(UnityHelper.isIncentivizedAvailable("r"));
        UnityHelper.showIncentivized("r");
        UnityHelper.showIncentivizedWithCustomInfo("bonus");
        UnityHelper.showIncentivized("s", "extra");
        // The fetch callbacks were delivered at the earlier idle and are dropped here, while the
        // callbacks of the three shows are still queued on the looper and arrive at the next
        // received().
        UnityPlayer.messages.clear();
        // The custom info of the last show, extra, has replaced the earlier bonus.
        assertEquals("extra", IncentivizedAd.customInfo);
        List<String> messages = received();
        // Only the first tag's sequence is checked in order; the other two completions are checked
        // by presence, so their order is left open.
        assertEquals(Arrays.asList("HZIncentivizedAd.SetCallback(show,r)", "HZIncentivizedAd.SetCallback(incentivized_result_complete,r)",
                "HZIncentivizedAd.SetCallback(hide,r)"), messages.subList(0, 3));
        assertTrue(messages.contains("HZIncentivizedAd.SetCallback(incentivized_result_complete,default)"));
        assertTrue(messages.contains("HZIncentivizedAd.SetCallback(incentivized_result_complete,s)"));
    }

    @Test
    public void bannerIsShownMeasuredHiddenAndDestroyed() {
        // The position string picks the gravity of the banner view's layout params, and the load
        // is reported with the tag.
        UnityHelper.showBanner("b", "TOP");
        assertEquals(Collections.singletonList("HZBannerAd.SetCallback(loaded,b)"), received());
        View banner = BannerAd.getCurrentBannerAdView();
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // The dimensions come as one space-separated string of four values, the third of which is
        // the banner view's width in pixels.
        String[] dimensions = UnityHelper.getBannerDimensions().split(" ");
        assertEquals(4, dimensions.length);
        assertEquals(String.valueOf(banner.getWidth()), dimensions[2]);
        assertTrue(banner.getHeight() > 0);
        UnityHelper.hideBanner();
        assertEquals(View.GONE, banner.getVisibility());
        UnityHelper.showBanner("c", "bottom");
        // After destroy, the view held in banner has no parent and getBannerDimensions returns an
        // empty string.
        UnityHelper.destroyBanner();
        assertNull(banner.getParent());
        assertEquals("", UnityHelper.getBannerDimensions());
        assertEquals("HZBannerAd.SetCallback(loaded,)", received().get(1));
    }

    @Test
    public void bannerPositionDefaultsToBottomAndTagToDefault() {
        // bottom, the unsupported left and null all end up with BOTTOM gravity, unlike TOP above,
        // and a null tag is reported as Constants.DEFAULT_TAG.
        for (String position : Arrays.asList("bottom", "left", null)) {
            UnityHelper.showBanner(null, position);
            assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) BannerAd.getCurrentBannerAdView().getLayoutParams()).gravity);
        }
        assertEquals("HZBannerAd.SetCallback(loaded," + Constants.DEFAULT_TAG + ")", received().get(0));
    }

    @Test
    public void offerWallShowsAndAnswersCurrencyRequests() throws Exception {
        UnityHelper.fetchOfferWall("wall");
        assertTrue(UnityHelper.isOfferWallAvailable("wall"));
        // The true flag reaches the displayed options as closeOnRedirect, and showing uses up the
        // fetched wall.
        UnityHelper.showOfferWall("wall", true);
        assertFalse(UnityHelper.isOfferWallAvailable("wall"));
        assertTrue(OfferWall.displayedOptions.closeOnRedirect);
        UnityHelper.virtualCurrencyRequest("coins");
        String message = received().get(0);
        assertTrue(message.startsWith("HZOfferwallAd.VCSResponse("));
        // The reply is a JSON object inside the parentheses of VCSResponse, so the text between
        // the first parenthesis and the final character is parsed.
        JSONObject response = new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1));
        assertEquals("coins", response.getString("CurrencyID"));
        assertEquals(0, response.getDouble("DeltaOfCurrency"), 0);
        assertTrue(response.getString("LatestTransactionID").length() > 0);

        // Without a started SDK the same request answers with a VCSError message that carries a
        // 401 bad-credentials text.
        HeyzapAds.publisherId = null;
        UnityHelper.virtualCurrencyRequest("coins");
        assertEquals("HZOfferwallAd.VCSError(401 - Bad credentials: the SDK was not started)", received().get(1));
    }

    @Test
    public void demographicsReachTheSdkAndBadValuesAreDropped() throws Exception {
        DemographicInfo info = HeyzapAds.getDemographicInfo();
        UnityHelper.setUserGender("FEMALE");
        UnityHelper.setUserMaritalStatus("MARRIED");
        UnityHelper.setUserEducationLevel("COLLEGE");
        UnityHelper.setUserPostalCode("94107");
        UnityHelper.setUserHouseholdIncome(50000);
        UnityHelper.setUserBirthDate("1990/05/17");
        // The second argument becomes the longitude and the location's provider is set to manual;
        // the other arguments are not checked here.
        UnityHelper.setUserLocation(1.5f, 2.5f, 3f, 0f, 4f, 0);
        assertEquals(DemographicInfo.Gender.FEMALE, info.gender);
        assertEquals(DemographicInfo.MaritalStatus.MARRIED, info.maritalStatus);
        assertEquals(DemographicInfo.EducationLevel.COLLEGE, info.educationLevel);
        assertEquals("94107", info.postalCode);
        assertEquals(Integer.valueOf(50000), info.householdIncome);
        assertEquals(UnityHelper.birthdateFormat.parse("1990/05/17"), info.birthDate);
        assertEquals(2.5, HeyzapAds.location.getLongitude(), 0);
        assertEquals("manual", HeyzapAds.location.getProvider());

        // Each bad value is ignored and the earlier value stays: lowercase female is not matched,
        // WIDOWED is not accepted, and an empty level and free-text date fail as well, the logged
        // ones leaving the messages checked below.
        UnityHelper.setUserGender("female");
        UnityHelper.setUserMaritalStatus("WIDOWED");
        UnityHelper.setUserEducationLevel("");
        UnityHelper.setUserBirthDate("May 17");
        assertEquals(DemographicInfo.Gender.FEMALE, info.gender);
        assertEquals(DemographicInfo.MaritalStatus.MARRIED, info.maritalStatus);
        assertEquals(DemographicInfo.EducationLevel.COLLEGE, info.educationLevel);
        assertEquals(UnityHelper.birthdateFormat.parse("1990/05/17"), info.birthDate);
        assertTrue(logged("Gender could not be parsed: female"));
        assertTrue(logged("MaritalStatus could not be parsed: WIDOWED"));
        assertTrue(logged("Birthday could not be parsed: May 17"));
        // Lenient: the day rolls over.
        UnityHelper.setUserBirthDate("1990/02/30");
        // 1990 is not a leap year, so February has 28 days and day 30 lands two days past its end,
        // on March 2.
        assertEquals(UnityHelper.birthdateFormat.parse("1990/03/02"), info.birthDate);
    }

    @Test
    public void sdkControlsReachTheSdk() throws Exception {
        assertFalse(UnityHelper.onBackPressed());
        UnityHelper.showNetworkActivity();
        // Showing network activity starts MediationTestActivity from the host activity.
        assertEquals("com.heyzap.sdk.ads.MediationTestActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        HeyzapAds.remoteData = new JSONObject().put("reward", 5);
        // Remote publisher data comes back as its JSON text.
        assertEquals("{\"reward\":5}", UnityHelper.getCustomPublisherData());
        UnityHelper.setGdprConsent(true);
        assertTrue(HeyzapAds.gdprConsent);
        UnityHelper.showDebugLogs();
        assertTrue(HeyzapAds.thirdPartyVerboseLogging);
        UnityHelper.hideDebugLogs();
        assertFalse(HeyzapAds.thirdPartyVerboseLogging);
        UnityHelper.pauseExpensiveWork();
        assertTrue(HeyzapAds.expensiveWorkPaused);
        UnityHelper.resumeExpensiveWork();
        assertFalse(HeyzapAds.expensiveWorkPaused);
        HeyzapAds.remoteData = null;
        // With no remote data the call throws NullPointerException after logging it, instead of
        // returning null or an empty string.
        assertThrows(NullPointerException.class, UnityHelper::getCustomPublisherData);
        assertTrue(logged("Exception in getCustomPublisherData"));
    }

    @Test
    public void chartboostLocationsAreFetchedAndShown() {
        // Locations go through the shared ChartboostHack instance, where showing one makes it
        // unavailable again.
        UnityHelper.chartboostLocationFetch("Main Menu");
        assertTrue(UnityHelper.chartboostLocationIsAvailable("Main Menu"));
        UnityHelper.chartboostLocationShow("Main Menu");
        assertFalse(ChartboostHack.instance().isAvailable("Main Menu"));
    }

    @Test
    public void adapterEventsReachUnityAsNetworkCallbacks() throws Exception {
        assertFalse(UnityHelper.isNetworkInitialized("no_such_network"));
        // Initializing the adapter posts an initialized callback under the name fractional_media
        // and marks that network as initialized.
        new FractionalMediaAdapter().init(activity, Collections.singletonMap("interstitial_ad_unit_id", "zone"));
        assertTrue(received().contains("HeyzapAds.SetNetworkCallbackMessage(fractional_media,initialized)"));
        assertTrue(UnityHelper.isNetworkInitialized("fractional_media"));
        // Any network callback is forwarded as is, with a null event written as null; the list is
        // read without idling, so this forward happens at once rather than through the looper.
        HeyzapAds.onNetworkCallback("x", null);
        assertEquals("HeyzapAds.SetNetworkCallbackMessage(x,null)", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }
}
