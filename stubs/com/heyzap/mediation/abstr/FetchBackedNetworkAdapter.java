// Stand-in for the ad SDK's mediation host (an ad service that can't run here): the base class
// that the network adapters extend, and the host's part of handing an adapter its activity and
// configuration, starting it and fetching through it.
package com.heyzap.mediation.abstr;

import android.app.Activity;
import android.content.Context;

import com.heyzap.common.concurrency.LooperExecutorService;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.DisplayOptions;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.common.lifecycle.FetchResult;
import com.heyzap.internal.Constants;
import com.heyzap.mediation.MediationResult;
import com.heyzap.mediation.request.MediationRequest;
import com.heyzap.sdk.ads.HeyzapAds;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public abstract class FetchBackedNetworkAdapter {
    protected final LooperExecutorService uiThreadExecutorService = new LooperExecutorService();
    protected final LooperExecutorService executorService = new LooperExecutorService();
    public final SettableFuture<FetchResult> adapterStarted = SettableFuture.create();
    private ContextReference contextRef;
    private Configuration configuration;

    /**
     * The host's part: hands the adapter its context and configuration, runs onInit, then
     * onStart. An adapter whose start is not async is started once onStart returns.
     */
    public void init(Context context, Map<String, String> values) throws ConfigurationError {
        contextRef = new ContextReference(context);
        configuration = new Configuration(values);
        onInit();
        onStart();
        if (!isAdapterStartAsync()) {
            adapterStarted.set(FetchResult.SUCCESS);
        }
    }

    public SettableFuture<DisplayableFetchResult> start(FetchOptions fetchOptions) {
        return fetch(fetchOptions);
    }

    public abstract Boolean isOnBoard();

    public abstract String getMarketingVersion();

    public abstract EnumSet<Constants.AdUnit> getAllAdUnitCapabilities();

    public abstract EnumSet<Constants.AdUnit> getConfiguredAdUnitCapabilities();

    public abstract EnumSet<Constants.AdUnit> getAdUnitsForCreativeType(Constants.CreativeType creativeType);

    protected boolean isAdapterStartAsync() {
        return false;
    }

    protected abstract void onInit() throws ConfigurationError;

    protected abstract void onStart();

    public abstract List<String> getPermissions();

    public abstract List<String> getActivities();

    public abstract void setGdprConsent(int consent);

    protected abstract SettableFuture<DisplayableFetchResult> fetch(FetchOptions fetchOptions);

    public abstract String getCanonicalName();

    public abstract String getMarketingName();

    public abstract boolean onBackPressed();

    protected ContextReference getContextRef() {
        return contextRef;
    }

    protected Configuration getConfiguration() {
        return configuration;
    }

    /** Hands the event to HeyzapAds' network callback listener under this network's name. */
    protected void onCallbackEvent(String event) {
        HeyzapAds.onNetworkCallback(getCanonicalName(), event);
    }

    public static class ContextReference {
        private final Context context;

        ContextReference(Context context) {
            this.context = context;
        }

        public Activity getActivity() {
            return context instanceof Activity ? (Activity) context : null;
        }
    }

    public static class Configuration {
        private final Map<String, String> values;

        Configuration(Map<String, String> values) {
            this.values = values;
        }

        public String getValue(String key) {
            return values.get(key);
        }
    }

    public interface CachedAd {
        void setExpiryListener(ExpiryListener listener);

        AdDisplay show(MediationRequest request, MediationResult result, DisplayOptions displayOptions);
    }

    public interface ExpiryListener {
    }

    /** Either an ad ready to show or the reason there is none. */
    public static class DisplayableFetchResult {
        public final CachedAd cachedAd;
        public final FetchFailure fetchFailure;

        public DisplayableFetchResult(CachedAd cachedAd) {
            this.cachedAd = cachedAd;
            this.fetchFailure = null;
        }

        public DisplayableFetchResult(FetchFailure fetchFailure) {
            this.cachedAd = null;
            this.fetchFailure = fetchFailure;
        }
    }

    public static class ConfigurationError extends Exception {
        public ConfigurationError(String message) {
            super(message);
        }
    }
}
