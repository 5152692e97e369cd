/*
 * Tests FyberAdapter under Robolectric: its delayed start, a fetch lock per creative type, shows
 * routed through wrapper activities, and translated virtual-currency answers. started()
 * initializes an adapter and advances the main looper six seconds, which passes the start delay
 * pinned at exactly 6000 ms by nothingIsRequestedBeforeTheStartDelay. fetch() starts a request and
 * idles once, so its future may still be undone. show() displays a fetched ad and, when given a
 * wrapper class, checks that wrapper was launched and creates it. Currency callbacks append a
 * one-line summary to the currency list, which tests compare as a single string.
 */
package com.heyzap.sdk.mediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fyber.Fyber;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Constants;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter.DisplayableFetchResult;
import com.heyzap.mediation.request.MediationRequest;
import com.heyzap.sdk.ads.FyberOfferWallWrapperActivity;
import com.heyzap.sdk.ads.FyberRewardedWrapperActivity;
import com.heyzap.sdk.ads.OfferWall;
import com.solbelor.unityandroidsystem.UnityAndroidSystem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FyberAdapterTest {
    private Activity activity;
    private final Map<String, String> config = new HashMap<String, String>();
    /**
     * A success is written as currency id, plus sign and delta, then whether the transaction id is
     * empty; an error is written as type, code and message.
     */
    private final List<String> currency = new ArrayList<String>();

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(UnityAndroidSystem.class).setup().get();
        config.put("app_id", "app");
        config.put("security_token", "token");
    }

    private FyberAdapter started() throws Exception {
        FyberAdapter adapter = new FyberAdapter();
        adapter.init(activity, config);
        // Six seconds covers the start delay, so fetches made afterwards are not held back by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return adapter;
    }

    private static SettableFuture<DisplayableFetchResult> fetch(FyberAdapter adapter, Constants.CreativeType type) {
        // Idles only once, so a fetch that is still waiting on the start delay or on the previous
        // ad comes back undone.
        SettableFuture<DisplayableFetchResult> future = adapter.start(FetchOptions.builder("fyber", type, Constants.AuctionType.MONETIZATION).build());
        shadowOf(Looper.getMainLooper()).idle();
        return future;
    }

    private AdDisplay show(SettableFuture<DisplayableFetchResult> fetched, Class<? extends Activity> wrapper) throws Exception {
        OfferWall.OfferWallOptions options = new OfferWall.OfferWallOptions();
        options.closeOnRedirect = true;
        // The request carries offer-wall options with closeOnRedirect set, and null banner
        // options.
        AdDisplay display = fetched.get().cachedAd.show(new MediationRequest(activity, options, null), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Rewarded and offer-wall ads show through a wrapper activity built from the launch
        // intent; creating it lets the ad run and its callbacks land during the next idle, while
        // interstitials need no wrapper.
        if (wrapper != null) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(wrapper.getName(), intent.getComponent().getClassName());
            Robolectric.buildActivity(wrapper, intent).create();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return display;
    }

    private OfferWall.VirtualCurrencyCallback currencyCallback() {
        return new OfferWall.VirtualCurrencyCallback() {
            public void onSuccess(OfferWall.VirtualCurrencyResponse response) {
                // The delta is a floating value, so zero is written as 0.0.
                currency.add(response.getCurrencyId() + " +" + response.getDeltaOfCoins() + " " + response.getLatestTransactionId().isEmpty());
            }

            public void onError(OfferWall.VirtualCurrencyErrorResponse error) {
                currency.add(error.getErrorType() + " " + error.getErrorCode() + " " + error.getErrorMessage());
            }
        };
    }

    @Test
    public void startsFetchesAndShowsEachUnitAndUpdatesCurrency() throws Exception {
        FyberAdapter adapter = started();
        AdDisplay rewarded = show(fetch(adapter, Constants.CreativeType.INCENTIVIZED), FyberRewardedWrapperActivity.class);
        AdDisplay interstitial = show(fetch(adapter, Constants.CreativeType.STATIC), null);
        AdDisplay offerWall = show(fetch(adapter, Constants.CreativeType.OFFERWALL), FyberOfferWallWrapperActivity.class);
        adapter.requestVirtualCurrencyUpdate(currencyCallback(), "gems");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[shown]", rewarded.displayEventStream.events.toString());
        assertTrue(rewarded.incentiveListener.get() && rewarded.closeListener.get());
        assertEquals("[shown]", interstitial.displayEventStream.events.toString());
        assertTrue(interstitial.closeListener.get());
        assertEquals("[shown]", offerWall.displayEventStream.events.toString());
        assertTrue(offerWall.closeListener.get());
        // The requested id comes back, the delta is zero and the transaction id is not empty.
        assertEquals("[gems +0.0 false]", currency.toString());
    }

    @Test
    public void nothingIsRequestedBeforeTheStartDelay() throws Exception {
        FyberAdapter adapter = new FyberAdapter();
        adapter.init(activity, config);
        SettableFuture<DisplayableFetchResult> fetched = fetch(adapter, Constants.CreativeType.OFFERWALL);
        adapter.requestVirtualCurrencyUpdate(currencyCallback(), null);
        // At 5999 ms the fetch and the currency request are both still waiting; one more
        // millisecond reaches 6000 and both complete, the null currency id coming back as null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5999));
        assertFalse(fetched.isDone());
        assertTrue(currency.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(fetched.get().cachedAd != null);
        assertEquals("[null +0.0 false]", currency.toString());
    }

    @Test
    public void rewardedAndInterstitialFetchesWaitForThePreviousAdWhileTheOfferWallNeverWaits() throws Exception {
        FyberAdapter adapter = started();
        SettableFuture<DisplayableFetchResult> firstRewarded = fetch(adapter, Constants.CreativeType.INCENTIVIZED);
        SettableFuture<DisplayableFetchResult> secondRewarded = fetch(adapter, Constants.CreativeType.INCENTIVIZED);
        SettableFuture<DisplayableFetchResult> firstInterstitial = fetch(adapter, Constants.CreativeType.STATIC);
        SettableFuture<DisplayableFetchResult> secondInterstitial = fetch(adapter, Constants.CreativeType.STATIC);
        fetch(adapter, Constants.CreativeType.OFFERWALL);
        assertTrue(fetch(adapter, Constants.CreativeType.OFFERWALL).isDone());
        // The second rewarded and second interstitial fetches wait for the first of their type,
        // while both offer-wall fetches complete at once.
        assertFalse(secondRewarded.isDone() || secondInterstitial.isDone());

        show(firstRewarded, FyberRewardedWrapperActivity.class);
        // Showing the first rewarded ad releases the lock, completing the waiting second fetch.
        assertTrue(secondRewarded.isDone());
        ((FyberAdapter.FyberIncentivizedCachedAd) secondRewarded.get().cachedAd).onFailedToShow();
        // A failed show of the second ad releases the lock as well, so a third fetch completes
        // immediately.
        assertTrue(fetch(adapter, Constants.CreativeType.INCENTIVIZED).isDone());

        show(firstInterstitial, null);
        assertTrue(secondInterstitial.isDone());
    }

    @Test
    public void noFillAndRequestErrorsReleaseTheLock() throws Exception {
        FyberAdapter adapter = started();
        // A not-available answer fails the fetch as NO_FILL, and the next fetch completing at once
        // shows the lock was released.
        Fyber.nextRequestNotAvailable = true;
        assertEquals(Constants.FetchFailureReason.NO_FILL, fetch(adapter, Constants.CreativeType.INCENTIVIZED).get().fetchFailure.reason);
        assertTrue(fetch(adapter, Constants.CreativeType.INCENTIVIZED).isDone());

        // Without app_id the adapter still starts, but each fetch fails as INTERNAL and does not
        // hold the lock.
        config.remove("app_id");
        FyberAdapter notStarted = started();
        assertEquals("INTERNAL The SDK was not started with an app id", fetch(notStarted, Constants.CreativeType.STATIC).get().fetchFailure.toString());
        assertTrue(fetch(notStarted, Constants.CreativeType.STATIC).isDone());
    }

    @Test
    public void currencyErrorsAreTranslated() throws Exception {
        FyberAdapter adapter = started();
        for (VirtualCurrencyErrorResponse.ErrorType type : VirtualCurrencyErrorResponse.ErrorType.values()) {
            // Every error type passes through under its own name with code and message unchanged;
            // the missing app id afterwards yields ERROR_BAD_REQUEST with code NO_APP_ID.
            com.fyber.requesters.VirtualCurrencyRequester.nextError = new VirtualCurrencyErrorResponse(type, "E1", "bad");
            adapter.requestVirtualCurrencyUpdate(currencyCallback(), "gems");
            shadowOf(Looper.getMainLooper()).idle();
        }
        config.remove("app_id");
        started().requestVirtualCurrencyUpdate(currencyCallback(), "gems");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ERROR_INVALID_RESPONSE E1 bad, ERROR_INVALID_RESPONSE_SIGNATURE E1 bad, SERVER_RETURNED_ERROR E1 bad, ERROR_OTHER E1 bad, "
                + "ERROR_BAD_REQUEST NO_APP_ID The SDK was not started with an app id]", currency.toString());
    }

    @Test
    public void anInterstitialErrorIsAFailedShowBeforeItWasShownAndACloseAfter() throws Exception {
        FyberAdapter adapter = started();
        FyberAdapter.FyberInterstitialCachedAd beforeShown = (FyberAdapter.FyberInterstitialCachedAd) fetch(adapter, Constants.CreativeType.STATIC).get().cachedAd;
        // Before onAdShown an error ends the display as a failed show with reason INTERNAL and the
        // error text, and close stays pending.
        beforeShown.onAdError(null, "broken");
        assertEquals("[failed: INTERNAL broken]", beforeShown.adDisplay.displayEventStream.events.toString());
        assertFalse(beforeShown.adDisplay.closeListener.isDone());

        FyberAdapter.FyberInterstitialCachedAd afterShown = (FyberAdapter.FyberInterstitialCachedAd) fetch(adapter, Constants.CreativeType.STATIC).get().cachedAd;
        // After onAdShown the same error counts as the ad closing, so only shown is recorded and
        // close completes with true.
        afterShown.onAdShown(null);
        afterShown.onAdError(null, "broken");
        assertEquals("[shown]", afterShown.adDisplay.displayEventStream.events.toString());
        assertTrue(afterShown.adDisplay.closeListener.get());
    }
}
