/*
 * Mediates Fyber interstitial, rewarded video and offer wall ads, and relays virtual currency
 * balance requests to Fyber. fetch first waits on initializationFuture, which completes six
 * seconds after onStart. For interstitial and rewarded video it then waits for a slot in that
 * type's shown-lock queue, asks the Fyber SDK for an ad, and wraps the result in a cached ad that
 * holds the lock. The lock is released on no fill, on request error, or when the shown ad closes
 * or fails to show. A new fetch of the same type therefore cannot start until the previous ad of
 * that type is finished. onInit must run before fetch, because it creates the queues that fetch
 * uses.
 */
package com.heyzap.sdk.mediation.adapter;

import android.content.Intent;

import com.fyber.Fyber;
import com.fyber.ads.Ad;
import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.InterstitialAd;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.fyber.ads.interstitials.InterstitialAdListener;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.AdRequestCallback;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.heyzap.common.concurrency.FutureUtils;
import com.heyzap.common.concurrency.MutexLock;
import com.heyzap.common.concurrency.MutexQueue;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.DisplayOptions;
import com.heyzap.common.lifecycle.DisplayResult;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Logger;
import com.heyzap.internal.Utils;
import com.heyzap.mediation.MediationResult;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter;
import com.heyzap.mediation.request.MediationRequest;
import com.heyzap.sdk.ads.FyberOfferWallWrapperActivity;
import com.heyzap.sdk.ads.FyberRewardedWrapperActivity;
import com.heyzap.sdk.ads.OfferWall;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FyberAdapter extends FetchBackedNetworkAdapter {
    /**
     * Read from configuration in onInit and passed to Fyber.with in onStart, so onStart depends on
     * onInit having run first.
     */
    private String appId;
    private String securityToken;

    /**
     * Gives out one MutexLock at a time for interstitials. Each lock is held by a fetched
     * interstitial until it closes or fails. This field and the next two stay null until onInit
     * runs.
     */
    private MutexQueue intShownLockQueue;
    /**
     * Plays the same role as intShownLockQueue, but for rewarded video.
     */
    private MutexQueue rvShownLockQueue;
    /**
     * Used only through getImmediatelyOrDefault in fetch, so a caller never waits on this queue.
     */
    private MutexQueue fetchedLockQueue;
    /**
     * Completed once, by the scheduled task in onStart. Fetches and virtual currency requests are
     * held back until then.
     */
    private SettableFuture<Void> initializationFuture = SettableFuture.create();


    @Override
    public Boolean isOnBoard() {
        // Detects the Fyber SDK by checking whether its entry class is present at runtime.
        return Utils.classExists("com.fyber.Fyber");
    }

    @Override
    public String getMarketingVersion() {
        return Fyber.RELEASE_VERSION_STRING;
    }

    @Override
    protected SettableFuture<DisplayableFetchResult> fetch(final FetchOptions fetchOptions) {
        Logger.debug("FyberAdapter - fetch - " + fetchOptions.getCreativeType());
        final SettableFuture<DisplayableFetchResult> resultFuture = SettableFuture.create();

        // Waits on a one-element list so the shared allOf helper can be used. The listener then
        // runs on uiThreadExecutorService, because the Fyber requests use the activity.
        FutureUtils.allOf(Collections.singletonList(this.initializationFuture), this.executorService)
                .addListener(new Runnable() {
                    @Override
                    public void run() {
                        switch(fetchOptions.getCreativeType()) {
                            case INCENTIVIZED:
                                // The rewarded video request only starts once the previous
                                // rewarded ad has released its lock, so at most one rewarded ad is
                                // in flight.
                                final SettableFuture<MutexLock> rvShownMutexLockFuture = FyberAdapter.this.rvShownLockQueue.awaitNextSlot();
                                rvShownMutexLockFuture.addListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If a fetched-queue slot is not granted at this moment, a
                                        // fresh MutexLock is used instead. Either lock is bound to
                                        // resultFuture through bindToFuture.
                                        FutureUtils.getImmediatelyOrDefault(
                                                FyberAdapter.this.fetchedLockQueue.awaitNextSlot(),
                                                new MutexLock()
                                        ).bindToFuture(resultFuture, FyberAdapter.this.executorService);

                                        // This listener runs after rvShownMutexLockFuture
                                        // completes, so the queued lock should be available here.
                                        // The default lock is only a fallback.
                                        MutexLock shownLock = FutureUtils.getImmediatelyOrDefault(
                                                rvShownMutexLockFuture,
                                                new MutexLock()
                                        );

                                        // Copies the outcome of the Fyber request into
                                        // resultFuture. The shown lock travels with it, inside the
                                        // cached ad or already released on failure.
                                        FutureUtils.bind(
                                                fetchRewarded(shownLock),
                                                resultFuture,
                                                FyberAdapter.this.executorService
                                        );
                                    }
                                }, FyberAdapter.this.uiThreadExecutorService);
                                break;
                            case STATIC:
                                // Interstitials are serialized the same way, through their own
                                // queue. This means one interstitial and one rewarded ad can be in
                                // flight together.
                                final SettableFuture<MutexLock> shownMutexLockFuture = FyberAdapter.this.intShownLockQueue.awaitNextSlot();
                                shownMutexLockFuture.addListener(new Runnable() {
                                    @Override
                                    public void run() {
                                        FutureUtils.getImmediatelyOrDefault(
                                                FyberAdapter.this.fetchedLockQueue.awaitNextSlot(),
                                                new MutexLock()
                                        ).bindToFuture(resultFuture, FyberAdapter.this.executorService);

                                        MutexLock shownLock = FutureUtils.getImmediatelyOrDefault(
                                                shownMutexLockFuture,
                                                new MutexLock()
                                        );

                                        FutureUtils.bind(
                                                fetchInterstitial(shownLock),
                                                resultFuture,
                                                FyberAdapter.this.executorService
                                        );
                                    }
                                }, FyberAdapter.this.uiThreadExecutorService);
                                break;
                            case OFFERWALL:
                                // The offer wall gets an unqueued lock. Offer wall fetches
                                // therefore never wait for one another, and unlocking this lock
                                // affects no queue shown here.
                                FutureUtils.bind(
                                        fetchOfferWall(new MutexLock()),
                                        resultFuture,
                                        FyberAdapter.this.executorService
                                );
                                break;

                            default:
                                // Any creative type other than INCENTIVIZED, STATIC or OFFERWALL
                                // fails as a configuration error. No request is made to Fyber in
                                // that case.
                                resultFuture.set(new DisplayableFetchResult(
                                        new FetchFailure(Constants.FetchFailureReason.CONFIGURATION_ERROR, "not supported"))
                                );
                                break;
                        }
                    }
                }, this.uiThreadExecutorService);

        return resultFuture;
    }

    /**
     * On availability, ownership of the lock passes to the cached ad. On either failure, the lock
     * is released right after the future is set.
     */
    private SettableFuture<DisplayableFetchResult> fetchOfferWall(final MutexLock lock) {
        Logger.debug("FyberAdapter - fetchOfferWall");

        final SettableFuture<DisplayableFetchResult> resultFuture = SettableFuture.create();

        // Each of the three callbacks completes resultFuture. The Fyber intent is handed to
        // FyberOfferWallCachedAd, which turns it into an intent for the wrapper activity.
        OfferWallRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                Logger.debug("FyberAdapter - fetchOfferWall - onAdAvailable");
                resultFuture.set(new DisplayableFetchResult(new FyberOfferWallCachedAd(intent, lock)));
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                Logger.debug("FyberAdapter - fetchOfferWall - onAdNotAvailable");
                resultFuture.set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.NO_FILL, "not available")));
                lock.unlock();
            }

            @Override
            public void onRequestError(RequestError requestError) {
                Logger.debug("FyberAdapter - fetchOfferWall - onRequestError");
                resultFuture.set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.INTERNAL, requestError.getDescription())));
                lock.unlock();
            }
        }).request(getContextRef().getActivity());

        return resultFuture;
    }

    /**
     * Mirrors fetchOfferWall for rewarded video. The lock here comes from rvShownLockQueue, so
     * releasing it on failure lets the next queued rewarded fetch proceed.
     */
    private SettableFuture<DisplayableFetchResult> fetchRewarded(final MutexLock lock) {
        final SettableFuture<DisplayableFetchResult> resultFuture = SettableFuture.create();

        RewardedVideoRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {
                Logger.debug(getClass() + " onAdAvailable");
                // The cached ad now owns the lock. It is released later, in onHide or
                // onFailedToShow.
                FyberIncentivizedCachedAd fyberIncentivizedCachedAd = new FyberIncentivizedCachedAd(lock, intent);
                resultFuture.set(new DisplayableFetchResult(fyberIncentivizedCachedAd));
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                Logger.debug(getClass() + "onAdNotAvailable - " + adFormat);
                resultFuture.set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.NO_FILL, "not available")));
                // The lock is released right away on no fill, because no ad will ever hold it.
                lock.unlock();
            }

            @Override
            public void onRequestError(RequestError requestError) {
                Logger.debug(getClass() + "onRequestError - " + requestError.getDescription());
                resultFuture.set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.INTERNAL, requestError.getDescription())));
                lock.unlock();
            }
        }).request(getContextRef().getActivity());

        return resultFuture;
    }

    /**
     * Bridges Fyber's Ad-based callback to the adapter's fetch result for interstitials. It
     * releases the lock on every outcome except availability.
     */
    private class FyberAdRequestCallback implements AdRequestCallback {
        private SettableFuture<DisplayableFetchResult> cachedAdSettableFuture;
        private final MutexLock lock;

        FyberAdRequestCallback(MutexLock lock, SettableFuture<DisplayableFetchResult> cachedAdSettableFuture) {
            this.lock = lock;
            this.cachedAdSettableFuture = cachedAdSettableFuture;
        }

        @Override
        public void onAdAvailable(Ad ad) {
            Logger.debug(getClass() + " onAdAvailable");
            // The cast relies on the ad coming from InterstitialRequester. On success the lock
            // moves into FyberInterstitialCachedAd.
            this.cachedAdSettableFuture.set(new DisplayableFetchResult(new FyberInterstitialCachedAd((InterstitialAd) ad, lock)));

        }

        @Override
        public void onAdNotAvailable(AdFormat adFormat) {
            // The future is set before the lock is released. A fetch waiting in the interstitial
            // queue therefore starts only after this result is published.
            this.cachedAdSettableFuture.set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.NO_FILL, "no fill")));

            Logger.debug(getClass() + "onAdNotAvailable - " + adFormat);
            this.lock.unlock();
        }

        @Override
        public void onRequestError(RequestError requestError) {
            this.cachedAdSettableFuture.set(new DisplayableFetchResult(new FetchFailure(Constants.FetchFailureReason.INTERNAL, requestError.getDescription())));

            Logger.debug(getClass() + "onRequestError - " + requestError.getDescription());
            this.lock.unlock();
        }
    }

    /**
     * The callback passed to create sets nothing. The returned future is completed only by the
     * FyberAdRequestCallback attached through withCallback.
     */
    private SettableFuture<DisplayableFetchResult> fetchInterstitial(final MutexLock lock) {
        final SettableFuture<DisplayableFetchResult> future = SettableFuture.create();

        InterstitialRequester request = InterstitialRequester.create(new RequestCallback() {
            @Override
            public void onAdAvailable(Intent intent) {

            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {

            }

            @Override
            public void onRequestError(RequestError requestError) {

            }
        });

        request.withCallback(new FyberAdRequestCallback(lock, future));
        request.request(getContextRef().getActivity());

        return future;
    }

    @Override
    public void onInit() {
        // A key absent from configuration leaves the field with whatever getValue returns. That
        // value reaches Fyber.with unchanged in onStart.
        this.appId = getConfiguration().getValue("app_id");
        this.securityToken = getConfiguration().getValue("security_token");
        onCallbackEvent("initialized");

        // All three queues use executorService, so their handoffs run there and not on the UI
        // thread.
        this.intShownLockQueue = new MutexQueue(executorService);
        this.rvShownLockQueue = new MutexQueue(executorService);
        this.fetchedLockQueue = new MutexQueue(executorService);
    }

    @Override
    protected void onStart() {
        // Starts the Fyber SDK with the configured credentials. Fyber's own user notifications on
        // completion and reward are turned off, and the adapter reports these events through
        // AdDisplay instead.
        Fyber.with(appId, getContextRef().getActivity())
                .withSecurityToken(this.securityToken)
                .start()
                .notifyUserOnCompletion(false)
                .notifyUserOnReward(false);

        // Initialization is treated as complete after a fixed 6 second delay.
        executorService.schedule(new Runnable() {
            @Override
            public void run() {
                // Completing with null releases every listener waiting in fetch and
                // requestVirtualCurrencyUpdate. A fetch made right after start therefore waits
                // about six seconds.
                FyberAdapter.this.initializationFuture.set(null);
            }
        }, 6, TimeUnit.SECONDS);
    }

    @Override
    public EnumSet<Constants.AdUnit> getAllAdUnitCapabilities() {
        // All three ad units this adapter can serve. Each one matches a case handled in fetch.
        return EnumSet.of(Constants.AdUnit.INTERSTITIAL, Constants.AdUnit.INCENTIVIZED, Constants.AdUnit.OFFERWALL);
    }

    @Override
    public EnumSet<Constants.AdUnit> getConfiguredAdUnitCapabilities() {
        // No per-configuration filtering is done, so every supported unit counts as configured.
        return getAllAdUnitCapabilities();
    }

    @Override
    public EnumSet<Constants.AdUnit> getAdUnitsForCreativeType(Constants.CreativeType creativeType) {
        // Maps creative types one-to-one onto ad units. For example, STATIC maps to INTERSTITIAL.
        // Unknown types get an empty set, matching the failure branch in fetch.
        switch(creativeType) {
            case INCENTIVIZED:
                return EnumSet.of(Constants.AdUnit.INCENTIVIZED);
            case STATIC:
                return EnumSet.of(Constants.AdUnit.INTERSTITIAL);
            case OFFERWALL:
                return EnumSet.of(Constants.AdUnit.OFFERWALL);
            default:
                return EnumSet.noneOf(Constants.AdUnit.class);
        }
    }

    /**
     * Runs after initialization on executorService. Results arrive through the Fyber callback,
     * translated into OfferWall types.
     */
    public void requestVirtualCurrencyUpdate(final OfferWall.VirtualCurrencyCallback virtualCurrencyCallback, final String currencyId) {
        this.initializationFuture.addListener(new Runnable() {
            @Override
            public void run() {
                VirtualCurrencyRequester vcRequester = VirtualCurrencyRequester.create(
                        new TranslatingVirtualCurrencyCallback(virtualCurrencyCallback)
                );

                // A null currencyId leaves the requester unchanged, so no currency id is set on
                // the request.
                if(currencyId != null) {
                    vcRequester = vcRequester.forCurrencyId(currencyId);
                }

                vcRequester.request(FyberAdapter.this.getContextRef().getActivity());
            }
        }, this.executorService);
    }

    /**
     * Converts Fyber virtual currency results and errors into the OfferWall callback types and
     * forwards them to the delegate.
     */
    private static class TranslatingVirtualCurrencyCallback implements VirtualCurrencyCallback {
        private final OfferWall.VirtualCurrencyCallback delegate;

        private TranslatingVirtualCurrencyCallback(final OfferWall.VirtualCurrencyCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onError(VirtualCurrencyErrorResponse virtualCurrencyErrorResponse) {
            OfferWall.VirtualCurrencyErrorResponse.ErrorType errorType;

            // Three Fyber error kinds map to OfferWall equivalents of the same name. Any other
            // kind becomes ERROR_OTHER.
            switch (virtualCurrencyErrorResponse.getError()) {
                case ERROR_INVALID_RESPONSE:
                    errorType = OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_INVALID_RESPONSE;
                    break;
                case ERROR_INVALID_RESPONSE_SIGNATURE:
                    errorType = OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_INVALID_RESPONSE_SIGNATURE;
                    break;
                case SERVER_RETURNED_ERROR:
                    errorType = OfferWall.VirtualCurrencyErrorResponse.ErrorType.SERVER_RETURNED_ERROR;
                    break;
                default:
                    errorType = OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_OTHER;
            }

            OfferWall.VirtualCurrencyErrorResponse errorResponse = new OfferWall.VirtualCurrencyErrorResponse(
                    errorType,
                    virtualCurrencyErrorResponse.getErrorCode(),
                    virtualCurrencyErrorResponse.getErrorMessage()
            );

            this.delegate.onError(errorResponse);
        }

        @Override
        public void onSuccess(VirtualCurrencyResponse virtualCurrencyResponse) {
            // Copies the transaction id, currency id, currency name and delta field by field, in
            // the order the OfferWall constructor takes them.
            OfferWall.VirtualCurrencyResponse offerWallResponse = new OfferWall.VirtualCurrencyResponse(
                    virtualCurrencyResponse.getLatestTransactionId(),
                    virtualCurrencyResponse.getCurrencyId(),
                    virtualCurrencyResponse.getCurrencyName(),
                    virtualCurrencyResponse.getDeltaOfCoins()
            );

            this.delegate.onSuccess(offerWallResponse);
        }

        @Override
        public void onRequestError(RequestError requestError) {
            // A request-level failure is reported as ERROR_BAD_REQUEST. The RequestError's
            // toString serves as the error code and its description as the message.
            this.delegate.onError(new OfferWall.VirtualCurrencyErrorResponse(
                    OfferWall.VirtualCurrencyErrorResponse.ErrorType.ERROR_BAD_REQUEST,
                    requestError.toString(),
                    requestError.getDescription()
            ));
        }
    }

    @Override
    public List<String> getPermissions() {
        // Android permissions the host app must declare for this adapter.
        return Arrays.asList(
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.INTERNET"
        );
    }

    @Override
    public List<String> getActivities() {
        // The Fyber interstitial activity that must be registered in the app manifest.
        return Arrays.asList(
                "com.fyber.ads.interstitials.InterstitialActivity"
        );
    }

    @Override
    public String getCanonicalName() {
        // Stable identifier for this network, as distinct from the display name below.
        return "fyber_exchange";
    }

    @Override
    public String getMarketingName() {
        return "Fyber Exchange";
    }

    @Override
    public void setGdprConsent(int consent) {

    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this adapter never consumes the back press.
        return false;
    }

    /**
     * Rewarded video shown through FyberRewardedWrapperActivity. The wrapper reports lifecycle and
     * reward status back to this object, which turns them into AdDisplay events and releases the
     * lock when the ad ends.
     */
    public class FyberIncentivizedCachedAd implements FetchBackedNetworkAdapter.CachedAd, FyberRewardedWrapperActivity.StatusListener {
        final AdDisplay adDisplay = new AdDisplay();
        final Intent displayIntent;
        private final MutexLock lock;

        FyberIncentivizedCachedAd(MutexLock lock, Intent intent) {
            this.lock = lock;

            // Only the extras of the Fyber intent are carried over. The target becomes the wrapper
            // activity, and a null extras bundle is skipped.
            Intent wrapperIntent = new Intent(getContextRef().getActivity(), FyberRewardedWrapperActivity.class);
            if (intent.getExtras() != null) {
                wrapperIntent.putExtras(intent.getExtras());
            }
            this.displayIntent = wrapperIntent;
        }

        @Override
        public AdDisplay show(MediationRequest mediationRequest, MediationResult mediationResult, DisplayOptions displayOptions) {

            // The listener is registered before the activity starts, so the wrapper's callbacks
            // reach this ad.
            FyberRewardedWrapperActivity.setStatusListener(this);
            getContextRef().getActivity().startActivity(this.displayIntent);

            return this.adDisplay;
        }

        @Override
        public void onShow() {
            this.adDisplay.displayEventStream.sendEvent(new DisplayResult());
        }

        @Override
        public void onHide() {
            // Closing completes the display and then frees the rewarded slot, so the next queued
            // rewarded fetch can start.
            this.adDisplay.closeListener.set(true);
            this.lock.unlock();
        }

        @Override
        public void onFailedToShow() {
            // On a display failure the lock is released too, otherwise later rewarded fetches
            // would wait forever.
            this.adDisplay.displayEventStream.sendEvent(new DisplayResult("show failed", Constants.FetchFailureReason.INTERNAL));

            this.lock.unlock();
        }

        @Override
        public void onComplete() {
            // Reports the reward as earned. onIncomplete reports false on the same listener.
            this.adDisplay.incentiveListener.set(true);
        }

        @Override
        public void onIncomplete() {
            this.adDisplay.incentiveListener.set(false);
        }

        @Override
        public void setExpiryListener(ExpiryListener expiryListener) {

        }
    }

    /**
     * Interstitial shown directly by the Fyber InterstitialAd. The shown flag records whether
     * onAdShown fired, which decides how a later error is reported.
     */
    public class FyberInterstitialCachedAd implements FetchBackedNetworkAdapter.CachedAd, InterstitialAdListener {
        public boolean shown = false;
        final AdDisplay adDisplay = new AdDisplay();
        final InterstitialAd fyberAd;
        private final MutexLock lock;

        FyberInterstitialCachedAd(InterstitialAd fyberAd, MutexLock lock) {
            this.fyberAd = fyberAd;
            this.lock = lock;
        }

        @Override
        public AdDisplay show(MediationRequest mediationRequest, MediationResult mediationResult, DisplayOptions displayOptions) {
            // The listener is attached before start, so every callback for this display reaches
            // this object. The ad is started on the requesting activity.
            this.fyberAd.withListener(this).start(mediationRequest.getRequestingActivity());
            return this.adDisplay;
        }

        @Override
        public void onAdError(InterstitialAd interstitialAd, String error) {
            // An error after the ad appeared is treated as a close. An error before that is
            // treated as a display failure. Either way, the lock is released below.
            if(shown) {
                this.adDisplay.closeListener.set(true);
            } else {
                this.adDisplay.displayEventStream.sendEvent(new DisplayResult(error, Constants.FetchFailureReason.INTERNAL));
            }

            this.lock.unlock();
        }

        @Override
        public void onAdClosed(InterstitialAd interstitialAd, InterstitialAdCloseReason interstitialAdCloseReason) {

            // Sets the close result whatever the close reason was, and then frees the interstitial
            // slot.
            this.adDisplay.closeListener.set(true);

            this.lock.unlock();
        }

        @Override
        public void onAdShown(InterstitialAd interstitialAd) {
            // Must be set before any onAdError that follows, so that the error is reported as a
            // close.
            shown = true;
            this.adDisplay.displayEventStream.sendEvent(new DisplayResult());
        }

        @Override
        public void onAdClicked(InterstitialAd interstitialAd) {
            this.adDisplay.clickEventStream.sendEvent(true);
        }

        @Override
        public void setExpiryListener(ExpiryListener expiryListener) {

        }
    }

    /**
     * Offer wall shown through FyberOfferWallWrapperActivity. The lock it holds comes from fetch's
     * unqueued MutexLock.
     */
    public class FyberOfferWallCachedAd implements FetchBackedNetworkAdapter.CachedAd {
        private final AdDisplay adDisplay = new AdDisplay();
        private final Intent displayIntent;
        private final MutexLock lock;

        FyberOfferWallCachedAd(Intent intent, MutexLock lock) {
            Intent wrapperIntent = new Intent(getContextRef().getActivity(), FyberOfferWallWrapperActivity.class);
            if(intent.getExtras() != null) {
                wrapperIntent.putExtras(intent.getExtras());
            }
            this.displayIntent = wrapperIntent;
            this.lock = lock;
        }

        @Override
        public AdDisplay show(MediationRequest mediationRequest, MediationResult mediationResult, DisplayOptions displayOptions) {
            Logger.debug("FyberOfferWallCachedAd - show");

            // A new listener is registered on each show, before the activity starts. It reports
            // show, hide and failure to this ad's AdDisplay.
            FyberOfferWallWrapperActivity.setStatusListener(new FyberOfferWallWrapperActivity.StatusListener() {
                @Override
                public void onShow() {
                    FyberOfferWallCachedAd.this.adDisplay.displayEventStream.sendEvent(new DisplayResult());
                }

                @Override
                public void onHide() {
                    FyberOfferWallCachedAd.this.adDisplay.closeListener.set(true);
                    FyberOfferWallCachedAd.this.lock.unlock();
                }

                @Override
                public void onFailedToShow() {
                    // Display failure is reported with reason UNKNOWN, unlike the rewarded
                    // wrapper, which uses INTERNAL.
                    FyberOfferWallCachedAd.this.adDisplay.displayEventStream.sendEvent(new DisplayResult("failed to show", Constants.FetchFailureReason.UNKNOWN));
                    FyberOfferWallCachedAd.this.lock.unlock();
                }
            });

            OfferWall.OfferWallOptions offerWallOptions = mediationRequest.getOfferWallOptions();
            Logger.debug("FyberOfferWallCachedAd - show - offerWallOptions: " + offerWallOptions);

            // The close-on-redirect extra is set only when the request carries offer wall options.
            // It is written onto the stored intent, so it stays there for any later show.
            if (offerWallOptions != null) {
                this.displayIntent.putExtra("EXTRA_SHOULD_CLOSE_ON_REDIRECT_KEY", offerWallOptions.closeOnRedirect);
            }

            // Starts from the requesting activity. The wrapper intent itself was built against the
            // context reference's activity.
            mediationRequest.getRequestingActivity().startActivity(this.displayIntent);

            return this.adDisplay;
        }

        @Override
        public void setExpiryListener(ExpiryListener expiryListener) {

        }
    }
}
