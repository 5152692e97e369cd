/*
 * Runs FractionalMediaAdapter through its fetch-then-show life cycle under Robolectric, with
 * AdZone statics (nextError and lastRequest) steering and exposing the zone requests. Each test
 * builds new adapters from a config that holds an interstitial zone id and an incentivized one.
 * fetch() starts a request, idles the main looper so its callbacks run, and returns the finished
 * result, and show() does the same for a display. The tests that check forwarded Unity messages
 * start UnityHelper and clear the list first.
 */
package com.heyzap.sdk.mediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fractionalmedia.sdk.AdZone;
import com.fractionalmedia.sdk.AdZoneError;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.DisplayResult;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Constants;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter;
import com.heyzap.sdk.extensions.unity3d.UnityHelper;
import com.solbelor.unityandroidsystem.UnityAndroidSystem;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FractionalMediaAdapterTest {
    private Activity activity;
    /**
     * Shared within a test so that a key can be removed before started() builds the next adapter.
     */
    private final Map<String, String> config = new HashMap<String, String>();

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(UnityAndroidSystem.class).setup().get();
        config.put("interstitial_ad_unit_id", "zone-i");
        config.put("incentivized_ad_unit_id", "zone-r");
    }

    /**
     * Each call returns a new adapter initialized from the config as it stands at that moment.
     */
    private FractionalMediaAdapter started() throws Exception {
        FractionalMediaAdapter adapter = new FractionalMediaAdapter();
        adapter.init(activity, config);
        return adapter;
    }

    /**
     * Package-visible and static so it can be reused; the future is read only after the looper
     * idles, so callbacks posted there have completed it by then.
     */
    static FetchBackedNetworkAdapter.DisplayableFetchResult fetch(FetchBackedNetworkAdapter adapter, Constants.CreativeType type) throws Exception {
        com.heyzap.common.concurrency.SettableFuture<FetchBackedNetworkAdapter.DisplayableFetchResult> future =
                adapter.start(FetchOptions.builder(adapter.getCanonicalName(), type, Constants.AuctionType.MONETIZATION).build());
        shadowOf(Looper.getMainLooper()).idle();
        return future.get();
    }

    private AdDisplay show(FetchBackedNetworkAdapter.DisplayableFetchResult result) {
        // Called with a null request and null listeners; the display records events as the ad's
        // callbacks run during the idle that follows.
        AdDisplay display = result.cachedAd.show(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return display;
    }

    @Test
    public void startsFetchesAndShowsBothUnits() throws Exception {
        UnityHelper.start("publisher", 0);
        UnityPlayer.messages.clear();
        FractionalMediaAdapter adapter = started();
        AdDisplay interstitial = show(fetch(adapter, Constants.CreativeType.STATIC));
        AdDisplay rewarded = show(fetch(adapter, Constants.CreativeType.INCENTIVIZED));

        assertTrue(adapter.adapterStarted.isDone());
        assertEquals("[shown]", interstitial.displayEventStream.events.toString());
        assertTrue(interstitial.closeListener.get() && interstitial.impressionRegisteredListener.get());
        // The interstitial asks for a refetch delay of 60 and the rewarded ad for 90.
        assertEquals(60, interstitial.refetchDelay);
        assertTrue(rewarded.incentiveListener.get() && rewarded.closeListener.get());
        assertEquals(90, rewarded.refetchDelay);
        String n = "HeyzapAds.SetNetworkCallbackMessage(fractional_media,";
        // One initialized message, then available, show and dismiss for each ad, with the
        // completion event between show and dismiss for the rewarded one only.
        assertEquals(Arrays.asList(n + "initialized)", n + "available)", n + "show)", n + "dismiss)",
                n + "available)", n + "show)", n + "incentivized_result_complete)", n + "dismiss)"), UnityPlayer.messages);
    }

    @Test
    public void initRefusesNoActivityAndNoZoneIdAndTrimsUnitsWithoutOne() throws Exception {
        // An application context is refused because init needs an activity, and an empty config
        // with no zone id is refused as well.
        assertThrows(FetchBackedNetworkAdapter.ConfigurationError.class,
                () -> new FractionalMediaAdapter().init(activity.getApplication(), config));
        assertThrows(FetchBackedNetworkAdapter.ConfigurationError.class,
                () -> new FractionalMediaAdapter().init(activity, new HashMap<String, String>()));
        config.remove("incentivized_ad_unit_id");
        // A missing incentivized id drops that unit from the capabilities instead of failing init.
        assertEquals(EnumSet.of(Constants.AdUnit.INTERSTITIAL), started().getConfiguredAdUnitCapabilities());
    }

    @Test
    public void errorCodesMapToFailureReasons() throws Exception {
        FractionalMediaAdapter adapter = started();
        // The error set in AdZone.nextError is the one the next fetch reports, and the failure's
        // text is its reason, a space, then the error, matched by position in these two arrays.
        AdZoneError[] errors = {AdZoneError.E_30400, AdZoneError.E_30401, AdZoneError.E_30600, AdZoneError.E_30500};
        Constants.FetchFailureReason[] reasons = {Constants.FetchFailureReason.BAD_CREDENTIALS, Constants.FetchFailureReason.NO_FILL,
                Constants.FetchFailureReason.NETWORK_ERROR, Constants.FetchFailureReason.UNKNOWN};
        for (int i = 0; i < errors.length; i++) {
            AdZone.nextError = errors[i];
            assertEquals(reasons[i] + " " + errors[i], fetch(adapter, Constants.CreativeType.STATIC).fetchFailure.toString());
        }
        config.remove("incentivized_ad_unit_id");
        // Fetching a unit whose zone id is not configured fails as BAD_CREDENTIALS rather than a
        // configuration error.
        assertEquals(Constants.FetchFailureReason.BAD_CREDENTIALS, fetch(started(), Constants.CreativeType.INCENTIVIZED).fetchFailure.reason);
    }

    @Test
    public void unsupportedCreativeTypeFailsAtOnce() throws Exception {
        // Banner is not a supported creative type, so the fetch fails with CONFIGURATION_ERROR.
        assertEquals(Constants.FetchFailureReason.CONFIGURATION_ERROR, fetch(started(), Constants.CreativeType.BANNER).fetchFailure.reason);
    }

    @Test
    public void anAdThatIsNotReadyIsNotShown() throws Exception {
        FetchBackedNetworkAdapter.DisplayableFetchResult fetched = fetch(started(), Constants.CreativeType.STATIC);
        show(fetched);
        // Both shows return the same display, so its events hold the first show's event at index 0
        // and the second show's NOT_READY at index 1.
        assertEquals(DisplayResult.NOT_READY, show(fetched).displayEventStream.events.get(1));
    }

    @Test
    public void rewardFlagIsClearedAfterACollapse() throws Exception {
        UnityHelper.start("publisher", 0);
        show(fetch(started(), Constants.CreativeType.INCENTIVIZED));
        UnityPlayer.messages.clear();
        // lastRequest is the zone request of the last fetch; firing its collapse listener again
        // after the show reports incentivized_result_incomplete, so the reward earned during the
        // show does not carry over.
        AdZone.lastRequest.listener.OnCollapsed(AdZone.lastRequest);
        assertEquals("HeyzapAds.SetNetworkCallbackMessage(fractional_media,incentivized_result_incomplete)", UnityPlayer.messages.get(0));
    }
}
