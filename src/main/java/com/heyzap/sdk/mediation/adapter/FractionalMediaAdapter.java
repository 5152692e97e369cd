/*
 * Connects an ad SDK's AdZone interstitial and rewarded ads to the mediation framework's
 * fetch-backed adapter. onInit checks for an Activity, the API level and zone IDs, and trims the
 * enabled ad units to match. onStart then starts the SDK on the UI thread, and the initialization
 * listener completes adapterStarted. fetch picks a request listener by creative type, and that
 * listener completes the fetch future with either a cached ad or a mapped failure. During display,
 * the same listener turns the SDK's callbacks into click, display, incentive and close signals on
 * its AdDisplay.
 */
package com.heyzap.sdk.mediation.adapter;

import android.os.Build;

import com.fractionalmedia.sdk.AdRequest;
import com.fractionalmedia.sdk.AdRequestListener;
import com.fractionalmedia.sdk.AdZone;
import com.fractionalmedia.sdk.AdZoneError;
import com.fractionalmedia.sdk.InitializationListener;
import com.fractionalmedia.sdk.RewardedAdRequestListener;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.DisplayOptions;
import com.heyzap.common.lifecycle.DisplayResult;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.common.lifecycle.FetchResult;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Utils;
import com.heyzap.mediation.MediationResult;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter;
import com.heyzap.mediation.request.MediationRequest;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

/**
 * Implementation of the Fractional Media advertising platform in the Mediation SDK.
 */
public class FractionalMediaAdapter extends FetchBackedNetworkAdapter {

    /**
     * Holds both units at first, and onInit removes each unit whose zone ID is missing.
     * getConfiguredAdUnitCapabilities returns this same set object, so callers see those removals.
     */
    private final EnumSet<Constants.AdUnit> enabledAdUnits = EnumSet.of(Constants.AdUnit.INTERSTITIAL, Constants.AdUnit.INCENTIVIZED);
    /**
     * Stays null when the configuration has no such key. onInit sets both IDs, and fetch passes
     * them to AdZone.
     */
    private String interstitialZoneId;
    private String incentivizedZoneId;

    @Override
    public Boolean isOnBoard() {

        // The adapter counts as on board only when the SDK's AdZone class can be found by name.
        return Utils.classExists("com.fractionalmedia.sdk.AdZone");
    }

    @Override
    public String getMarketingVersion() {

        return AdZone.getVersion();
    }

    @Override
    public EnumSet<Constants.AdUnit> getAllAdUnitCapabilities() {

        return EnumSet.of(Constants.AdUnit.INTERSTITIAL, Constants.AdUnit.INCENTIVIZED);
    }

    @Override
    public EnumSet<Constants.AdUnit> getConfiguredAdUnitCapabilities() {

        return enabledAdUnits;
    }

    @Override
    public EnumSet<Constants.AdUnit> getAdUnitsForCreativeType(Constants.CreativeType creativeType) {
        // Matches fetch's switch: STATIC maps to INTERSTITIAL and INCENTIVIZED maps to
        // INCENTIVIZED. Any other creative type gets an empty set, and fetch fails those types
        // with CONFIGURATION_ERROR.
        switch (creativeType) {
            case STATIC:
                return EnumSet.of(Constants.AdUnit.INTERSTITIAL);
            case INCENTIVIZED:
                return EnumSet.of(Constants.AdUnit.INCENTIVIZED);
            default:
                return EnumSet.noneOf(Constants.AdUnit.class);
        }
    }

    @Override
	protected boolean isAdapterStartAsync() {
		// Returning true fits onStart, which only queues the SDK start; the result comes later
		// when FractionalMediaInitializationListener sets adapterStarted.
		return true;
	}

    @Override
    public void onInit() throws ConfigurationError {
        // An Activity is required because onStart takes the Application from it and fetch passes
        // it to AdZone.
        if (getContextRef().getActivity() == null) {
            throw new ConfigurationError("Context is not an Activity. Please pass an Activity to HeyzapAds.start to enable Fractional Media.");
        }
        // LOLLIPOP is API 21, so older devices fail configuration before any zone ID is read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new ConfigurationError("Fractional Media requires Android 5.0 (API 21) or higher.");
        }

        interstitialZoneId = getConfiguration().getValue("interstitial_ad_unit_id");
        incentivizedZoneId = getConfiguration().getValue("incentivized_ad_unit_id");

        // Configuration fails only when both IDs are missing. If just the interstitial ID is
        // present, enabledAdUnits ends up as {INTERSTITIAL} and INCENTIVIZED is removed below.
        if (interstitialZoneId == null && incentivizedZoneId == null) {
            throw new ConfigurationError("No Zone ID for Fractional Media");
        }

        if (interstitialZoneId == null) {
            enabledAdUnits.remove(Constants.AdUnit.INTERSTITIAL);
        }

        if (incentivizedZoneId == null) {
            enabledAdUnits.remove(Constants.AdUnit.INCENTIVIZED);
        }
    }
    
    /**
     * Three specific error values map to NO_FILL, BAD_CREDENTIALS and NETWORK_ERROR, and any other
     * value becomes UNKNOWN. Each failure carries the error's string form as its message.
     */
    private FetchFailure getFetchFailure(AdZoneError error) {
        if (error.equals(AdZoneError.E_30401)) {
            return new FetchFailure(Constants.FetchFailureReason.NO_FILL, error.toString());
        }

        if (error.equals(AdZoneError.E_30400)) {
            return new FetchFailure(Constants.FetchFailureReason.BAD_CREDENTIALS, error.toString());
        }

        if (error.equals(AdZoneError.E_30600))
        {
            return new FetchFailure(Constants.FetchFailureReason.NETWORK_ERROR, error.toString());
        }
        return new FetchFailure(Constants.FetchFailureReason.UNKNOWN, error.toString());
    }

    @Override
    protected void onStart() {
        // The SDK start runs on the UI thread executor, so onStart returns before the SDK has
        // started.
        uiThreadExecutorService.submit(new Runnable() {
            @Override
            public void run() {

                HashMap hashMap = new HashMap<>();

                // Start takes the Application, reached through the Activity that onInit checked is
                // present. The map is passed empty. The initialization listener completes the start
                // future with the SDK's result.
                AdZone.Start(getContextRef().getActivity().getApplication(), new FractionalMediaInitializationListener(), hashMap);
            }
        });
    }

    @Override
    public List<String> getPermissions() {

        return Arrays.asList(
                "android.permission.INTERNET"
        );
    }

    @Override
    public List<String> getActivities() {
        return Arrays.asList("com.fractionalmedia.sdk.InterstitialActivity");
    }

    @Override
    public void setGdprConsent(int consent) {

    }

    @Override
    protected SettableFuture<DisplayableFetchResult> fetch(final FetchOptions fetchOptions) {
        // The future is returned at once, still unset. The request listener's OnLoaded or OnFailed
        // completes it later, or the default branch does for unsupported types.
        final SettableFuture<DisplayableFetchResult> fetchFuture = SettableFuture.create();

        uiThreadExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                // Each branch builds a new listener tied to this fetch's future, so concurrent
                // fetches never share a listener or an AdDisplay.
                switch (fetchOptions.getCreativeType()) {
                    case STATIC:
                        AdRequestListener interstitialAdRequestListener = new InterstitialAdRequestListener(fetchFuture);
                        AdZone.Interstitial(getContextRef().getActivity(), interstitialZoneId, interstitialAdRequestListener);
                        break;
                    case INCENTIVIZED:
                        RewardedAdRequestListener rewardedAdRequestListener = new IncentivizedAdRequestListener(fetchFuture);
                        AdZone.Rewarded(getContextRef().getActivity(), incentivizedZoneId, rewardedAdRequestListener);
                        break;
                    default:
                        // The other creative types have no AdZone call, so the future is failed
                        // here right away.
                        fetchFuture.set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.CONFIGURATION_ERROR, "Unsupported Creative Type")));
                        break;
                }
            }
        });

        return fetchFuture;
    }

    @Override
    public String getCanonicalName() {

        return "fractional_media";
    }

    @Override
    public String getMarketingName() {

        return "Fractional Media";
    }

    @Override
    public boolean onBackPressed() {

        return false;
    }

    /**
     * Completes the start future: success marks it SUCCESS after logging "initialized", and
     * failure sets an exception built from the error text.
     */
    private class FractionalMediaInitializationListener implements InitializationListener {

        public void onSuccess() {
            onCallbackEvent("initialized");
            adapterStarted.set(FetchResult.SUCCESS);
        }

        public void onFailure(AdZoneError error) {
            adapterStarted.setException(new Exception(error.toString()));
        }
    }

    /**
     * Pairs the loaded AdRequest with the AdDisplay its request listener created. Because of that
     * pairing, the SDK callbacks reaching the listener arrive at the same AdDisplay that show
     * returns.
     */
    private class FractionalMediaCachedAd implements FetchBackedNetworkAdapter.CachedAd {
        private final AdRequest ad;
        private final AdDisplay adDisplay;

        FractionalMediaCachedAd(AdRequest ad, AdDisplay adDisplay) {
            this.ad = ad;
            this.adDisplay = adDisplay;
        }

        @Override
        public void setExpiryListener(ExpiryListener listener) {

        }

        @Override
        public AdDisplay show(MediationRequest request, MediationResult result, DisplayOptions displayOptions) {
            // show hands back adDisplay at once. Whether the ad actually appears is reported later
            // through the display stream, as SUCCESS from OnExpanded or NOT_READY from the branch
            // below.
            uiThreadExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    // If the ad is not ready, nothing is shown and the returned AdDisplay receives
                    // NOT_READY.
                    if (ad.isReadyToShow()) {
                        ad.Show();
                    } else {
                        adDisplay.displayEventStream.sendEvent(DisplayResult.NOT_READY);
                    }
                }
            });

            return adDisplay;
        }
    }

    /**
     * Created once per interstitial fetch. The same instance first receives the load result and
     * then receives the display callbacks for that ad.
     */
    private class InterstitialAdRequestListener implements AdRequestListener {

        private final SettableFuture<DisplayableFetchResult> fetchResultFuture;
        private final AdDisplay adDisplay;

        private InterstitialAdRequestListener(SettableFuture<DisplayableFetchResult> fetchResultFuture){
            // A new AdDisplay is made for every request, so each cached ad has its own event
            // streams.
            adDisplay = new AdDisplay(false);
            this.fetchResultFuture = fetchResultFuture;

            adDisplay.setRefetchDelay(60);
        }


        /**
         * Completes the fetch future with a cached ad that wraps this request and this listener's
         * AdDisplay.
         */
        public void OnLoaded(AdRequest adRequest) {
            onCallbackEvent("available");
            fetchResultFuture.set(new DisplayableFetchResult(new FractionalMediaCachedAd(adRequest, adDisplay)));
        }

        public void OnFailed(AdRequest adRequest, AdZoneError error) {
            fetchResultFuture.set(new DisplayableFetchResult(getFetchFailure(error)));
        }

        public void OnClicked(AdRequest adRequest) {
            onCallbackEvent("click");
            adDisplay.clickEventStream.sendEvent(true);
        }

        public void OnExpanded(AdRequest adRequest) {
            onCallbackEvent("show");
            adDisplay.displayEventStream.sendEvent(DisplayResult.SUCCESS);
        }

        /**
         * The impression is recorded at dismissal, together with the close, rather than when the
         * ad expands.
         */
        public void OnCollapsed(AdRequest adRequest) {
            onCallbackEvent("dismiss");
            adDisplay.closeListener.set(true);
            adDisplay.impressionRegisteredListener.set(true);
        }
    }

    /**
     * Same flow as the interstitial listener, but it also tracks whether the SDK granted a reward
     * before the ad closed.
     */
    private class IncentivizedAdRequestListener implements RewardedAdRequestListener {


        private final SettableFuture<DisplayableFetchResult> fetchResultFuture;
        private final AdDisplay adDisplay;

        /**
         * The SDK sets this through shouldRewardUser(), and OnCollapsed reads it and then clears
         * it.
         */
        private boolean shouldRewardUser = false;

        private IncentivizedAdRequestListener(SettableFuture<DisplayableFetchResult> fetchResultFuture){
            adDisplay = new AdDisplay(false);
            this.fetchResultFuture = fetchResultFuture;

            adDisplay.setRefetchDelay(90);
        }

        public void shouldRewardUser() {
            shouldRewardUser = true;
        }

        @Override
        public void OnLoaded(AdRequest adRequest) {
            onCallbackEvent("available");
            fetchResultFuture.set(new DisplayableFetchResult(new FractionalMediaCachedAd(adRequest, adDisplay)));
        }

        @Override
        public void OnFailed(AdRequest adRequest, AdZoneError error) {
            fetchResultFuture.set(new DisplayableFetchResult(getFetchFailure(error)));
        }

        @Override
        public void OnClicked(AdRequest adRequest) {
            onCallbackEvent("click");
            adDisplay.clickEventStream.sendEvent(true);
        }

        @Override
        public void OnExpanded(AdRequest adRequest) {
            onCallbackEvent("show");
            adDisplay.displayEventStream.sendEvent(DisplayResult.SUCCESS);
        }

        @Override
        public void OnCollapsed(AdRequest adRequest) {
            // The incentive outcome is sent before "dismiss" and the close signal. If
            // shouldRewardUser() ran before collapse, the event is "incentivized_result_complete"
            // and incentiveListener gets true; otherwise it is "incentivized_result_incomplete"
            // and false.
            onCallbackEvent(shouldRewardUser ? "incentivized_result_complete" : "incentivized_result_incomplete");
            adDisplay.incentiveListener.set(shouldRewardUser);
            // Resetting the flag means a later collapse with no new reward call reports
            // incomplete.
            shouldRewardUser = false;
            onCallbackEvent("dismiss");
            adDisplay.closeListener.set(true);
            adDisplay.impressionRegisteredListener.set(true);
        }
    }
}
