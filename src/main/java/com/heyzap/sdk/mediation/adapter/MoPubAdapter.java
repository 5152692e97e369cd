/*
 * Connects the MoPub SDK to a mediation framework as a fetch-backed network adapter for
 * interstitial, rewarded video and banner ads. onInit reads a phone and a tablet ad unit id for
 * each ad unit from configuration and records which units have at least one id; onStart passes
 * banner fetch options to start and initializes rewarded video for the units that are configured.
 * fetch turns a creative type into a future of a DisplayableFetchResult. Listener objects complete
 * that future from MoPub load callbacks and hand back cached ads, which show the ad and report
 * display, click, close and reward events through an AdDisplay. All three formats choose their ad
 * unit id through one form-factor lookup that reads the window height each time it is called.
 */
package com.heyzap.sdk.mediation.adapter;

import android.Manifest;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.heyzap.common.banner.BannerWrapper;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.DisplayOptions;
import com.heyzap.common.lifecycle.DisplayResult;
import com.heyzap.common.lifecycle.FetchFailure;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Constants;
import com.heyzap.internal.LargeSet;
import com.heyzap.internal.Utils;
import com.heyzap.mediation.MediationResult;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter;
import com.heyzap.mediation.request.MediationRequest;
import com.heyzap.sdk.ads.HeyzapAds;
import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MoPubAdapter extends FetchBackedNetworkAdapter {
  /**
   * Phone ad unit ids by ad unit, read from config keys that have no suffix.
   */
  private final Map<Constants.AdUnit, String> placementIds = new HashMap<Constants.AdUnit, String>();
  /**
   * Tablet ad unit ids by ad unit, read from config keys ending in "_tablet".
   */
  private final Map<Constants.AdUnit, String> tabletPlacementIds = new HashMap<Constants.AdUnit, String>();
  /**
   * Created on the first banner fetch and returned by every later one. It holds no loaded ad: each
   * show builds and loads a new banner view.
   */
  private HZMoPubCachedBannerAd cachedBannerAd;

  /**
   * Filled by onInit with every unit that has a phone or a tablet id. fetch rejects any request
   * that names a unit outside this set, and the set itself is returned as the configured
   * capabilities.
   */
  private final EnumSet<Constants.AdUnit> configuredAdUnits = EnumSet.noneOf(Constants.AdUnit.class);

  @Override
  public Boolean isOnBoard() {
    // The network counts as present only when the MoPub class can be found at runtime.
    return Utils.classExists("com.mopub.common.MoPub");
  }

  @Override
  public EnumSet<Constants.AdUnit> getAllAdUnitCapabilities() {
    return EnumSet.of(
      Constants.AdUnit.INCENTIVIZED,
      Constants.AdUnit.INTERSTITIAL,
      Constants.AdUnit.BANNER
    );
  }

  @Override
  public EnumSet<Constants.AdUnit> getConfiguredAdUnitCapabilities() {
    return configuredAdUnits;
  }

  @Override
  public EnumSet<Constants.AdUnit> getAdUnitsForCreativeType(Constants.CreativeType creativeType) {
    // Any creative type not listed maps to an empty set.
    switch (creativeType) {
    case STATIC:
      return EnumSet.of(Constants.AdUnit.INTERSTITIAL);
    case BANNER:
      return EnumSet.of(Constants.AdUnit.BANNER);
    case INCENTIVIZED:
      return EnumSet.of(Constants.AdUnit.INCENTIVIZED);
    }
    return EnumSet.noneOf(Constants.AdUnit.class);
  }

  @Override
  protected SettableFuture<FetchBackedNetworkAdapter.DisplayableFetchResult> fetch(FetchOptions fetchOptions) {
    // Every requested ad unit must be configured. Otherwise the future is completed at once with a
    // CONFIGURATION_ERROR failure, and MoPub is never called.
    if (!configuredAdUnits.containsAll(fetchOptions.getAdUnits().getBackingSet())) {
      SettableFuture<DisplayableFetchResult> future = SettableFuture.create();
      future.set(new DisplayableFetchResult(
        new FetchFailure(Constants.FetchFailureReason.CONFIGURATION_ERROR,
          "No configuration found for ad type: " + fetchOptions.getCreativeType()))
        );
      return future;
    }

    Constants.CreativeType adType = fetchOptions.getCreativeType();
    switch (adType) {
      case BANNER:
        // A banner fetch loads nothing: it succeeds at once with the shared cached banner, and the
        // real load happens in show.
        if (cachedBannerAd == null) {
          cachedBannerAd = new HZMoPubCachedBannerAd();
        }
        SettableFuture<DisplayableFetchResult> future = SettableFuture.create();
        future.set(new DisplayableFetchResult(cachedBannerAd));

        return future;
      case STATIC:
        // The listener is created before the load is posted, so its future can be returned right
        // away. The MoPubInterstitial is built and loaded on the UI thread with the activity.
        final HZMoPubInterstitialAdListener hzMoPubInterstitialAdListener = new HZMoPubInterstitialAdListener();
        uiThreadExecutorService.submit(new Runnable() {
          @Override
          public void run() {
            MoPubInterstitial interstitial = new MoPubInterstitial(getContextRef().getActivity(), getAdUnitIdForFormFactor(Constants.AdUnit.INTERSTITIAL));
            interstitial.setInterstitialAdListener(hzMoPubInterstitialAdListener);
            if (Utils.isDebug(getContextRef().getActivity())) {
              interstitial.setTesting(true);
            }
            interstitial.load();
          }
        });
        return hzMoPubInterstitialAdListener.getFetchResultFuture();
      case INCENTIVIZED:
        // Each fetch registers a new listener through the static setter, so load callbacks reach
        // the listener of the latest incentivized fetch.
        HZMoPubRewardedVideoListener hzMoPubRewardedVideoListener = new HZMoPubRewardedVideoListener();
        MoPubRewardedVideos.setRewardedVideoListener(hzMoPubRewardedVideoListener);
        MoPubRewardedVideos.loadRewardedVideo(getAdUnitIdForFormFactor(Constants.AdUnit.INCENTIVIZED), new MediationSettings[0]);
        return hzMoPubRewardedVideoListener.getFetchResultFuture();
    }

    // For any other creative type the future is returned without being completed here.
    return SettableFuture.create();
  }

  /**
   * Returns null when neither map holds the unit: the phone map lacks it, so the tablet map is
   * read. Example: with both interstitial ids set, an 800 dp window returns the tablet id and a
   * 600 dp window returns the phone id.
   */
  private String getAdUnitIdForFormFactor(Constants.AdUnit adUnit) {
    int heightDp = Utils.getInverseScaledSize(getContextRef().getActivity(), getContextRef().getActivity().getWindow().getDecorView().getHeight());
    // Window heights above 720 dp pick the tablet id and anything else the phone id. Before layout
    // the decor view height is 0, which picks the phone id. If only one of the two ids was
    // configured, that id is used at any height.
    if (heightDp > 720 && tabletPlacementIds.containsKey(adUnit) || !placementIds.containsKey(adUnit)) {
      return tabletPlacementIds.get(adUnit);
    } else {
      return placementIds.get(adUnit);
    }
  }

  @Override
  public List<String> getPermissions() {
    return Arrays.asList(
      Manifest.permission.INTERNET,
      Manifest.permission.ACCESS_NETWORK_STATE,
      Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
    );
  }

  @Override
  public List<String> getActivities() {
    return Arrays.asList(
      "com.mopub.mobileads.MoPubActivity",
      "com.mopub.mobileads.MraidActivity",
      "com.mopub.common.MoPubBrowser",
      "com.mopub.mobileads.MraidVideoPlayerActivity",
      "com.mopub.mobileads.RewardedMraidActivity"
    );
  }

  @Override
  protected void onInit() throws ConfigurationError {
    // A missing Activity stops initialization before any configuration is read.
    if (getContextRef().getActivity() == null) {
      throw new ConfigurationError("Context is not an Activity. Please pass an Activity to HeyzapAds.start to enable MoPub.");
    }

    // Each ad unit is checked under two keys, for example "interstitial_ad_unit_id" and
    // "interstitial_ad_unit_id_tablet". Missing keys are skipped, so either key alone is enough to
    // configure the unit.
    for(Constants.AdUnit adUnit: Constants.AdUnit.values()) {
      for (String suffix : Arrays.asList("", "_tablet")) {
        String adUnitKey = adUnit.toString().toLowerCase();
        String configKey = adUnitKey + "_ad_unit_id" + suffix;

        String adUnitId = getConfiguration().getValue(configKey);
        if (adUnitId == null) {
          continue;
        }

        try {
          // Reference comparison works here because suffix always holds one of the two literals
          // from the list above, and equal string literals share one interned instance.
          if (suffix == "") {
            placementIds.put(adUnit, adUnitId);
          } else {
            tabletPlacementIds.put(adUnit, adUnitId);
          }
          configuredAdUnits.add(adUnit);
        } catch (IllegalArgumentException e) {
          throw new ConfigurationError("Invalid placementId: " + adUnitId);
        }
      }
    }
  }

  @Override
  protected void onStart() {
    // A configured banner is put through start with the "mopub" name, a monetization auction and
    // the banner ad unit.
    if (configuredAdUnits.contains(Constants.AdUnit.BANNER)) {
      start(FetchOptions.builder("mopub", Constants.CreativeType.BANNER, Constants.AuctionType.MONETIZATION).
        setAdUnit(LargeSet.of(Constants.AdUnit.BANNER)).
        build());
    }

    if (configuredAdUnits.contains(Constants.AdUnit.INCENTIVIZED)) {
       // Rewarded video is initialized with the activity, and only when the incentivized unit is
       // configured.
       MoPubRewardedVideos.initializeRewardedVideo(getContextRef().getActivity(), new MediationSettings[0]);
    }
  }

  /**
   * Maps MoPub error codes to framework failure reasons. For example, NETWORK_NO_FILL becomes
   * NO_FILL and NETWORK_TIMEOUT becomes TIMEOUT; any code not listed falls through to UNKNOWN.
   */
  private Constants.FetchFailureReason getFetchFailureReason(MoPubErrorCode code) {
    switch (code) {
      case NO_FILL:
      case NETWORK_NO_FILL:
        return Constants.FetchFailureReason.NO_FILL;
      case SERVER_ERROR:
        return Constants.FetchFailureReason.REMOTE_ERROR;
      case ADAPTER_CONFIGURATION_ERROR:
        return Constants.FetchFailureReason.BAD_CREDENTIALS;
      case NETWORK_TIMEOUT:
        return Constants.FetchFailureReason.TIMEOUT;
      case NO_CONNECTION:
      case NETWORK_INVALID_STATE:
      case VIDEO_DOWNLOAD_ERROR:
        return Constants.FetchFailureReason.NETWORK_ERROR;
      case WARMUP:
      case EXPIRED:
      case VIDEO_NOT_AVAILABLE:
      case VIDEO_PLAYBACK_ERROR:
      case REWARDED_CURRENCIES_PARSING_ERROR:
      case REWARD_NOT_SELECTED:
      case CANCELLED:
      case INTERNAL_ERROR:
      case ADAPTER_NOT_FOUND:
      case MRAID_LOAD_ERROR:
      case VIDEO_CACHE_ERROR:
        return Constants.FetchFailureReason.INTERNAL;
    }
    return Constants.FetchFailureReason.UNKNOWN;
  }

  @Override
  public boolean onBackPressed() {
    // The back press is never consumed.
    return false;
  }

  @Override
  public String getCanonicalName() {
    return "mopub";
  }

  @Override
  public String getMarketingName() {
    return "MoPub";
  }

  @Override
  public String getMarketingVersion() {
    return "4.20.0";
  }

  @Override
  public void setGdprConsent(int consent){

  }

  /**
   * One listener is made per interstitial fetch. It owns the fetch future and an AdDisplay, and
   * passes that same display to the cached ad it creates on load, so events after show arrive on
   * the display that show returns.
   */
  private class HZMoPubInterstitialAdListener implements MoPubInterstitial.InterstitialAdListener {
    private final AdDisplay adDisplay = new AdDisplay(false);
    private final SettableFuture<DisplayableFetchResult> fetchResultFuture = SettableFuture.create();

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
      // The loaded interstitial is wrapped together with this listener's display.
      fetchResultFuture.set(new DisplayableFetchResult(new HZMoPubCachedInterstitialAd(interstitial, adDisplay)));
      MoPubAdapter.this.onCallbackEvent("available");
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
      // A load failure sends a failed result on the display stream as well as completing the
      // future with the mapped reason.
      adDisplay.displayEventStream.sendEvent(new DisplayResult(errorCode.toString(), getFetchFailureReason(errorCode)));
      fetchResultFuture.set(new DisplayableFetchResult(new FetchFailure(getFetchFailureReason(errorCode), errorCode.toString())));
      MoPubAdapter.this.onCallbackEvent("fetch_failed");
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
      adDisplay.displayEventStream.sendEvent(new DisplayResult());
      MoPubAdapter.this.onCallbackEvent("show");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
      adDisplay.clickEventStream.sendEvent(true);
      MoPubAdapter.this.onCallbackEvent("click");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
      // Close is signalled first, then the interstitial is destroyed. Each loaded interstitial
      // therefore serves a single display, and the next one needs a new fetch.
      adDisplay.closeListener.set(true);
      interstitial.destroy();
      MoPubAdapter.this.onCallbackEvent("dismiss");
    }

    public SettableFuture<DisplayableFetchResult> getFetchResultFuture() {
      return fetchResultFuture;
    }
  }

  /**
   * Pairs a loaded MoPubInterstitial with the AdDisplay its listener reports into.
   */
  private class HZMoPubCachedInterstitialAd implements CachedAd {
    private final MoPubInterstitial moPubInterstitial;
    private final AdDisplay adDisplay;

    HZMoPubCachedInterstitialAd(MoPubInterstitial moPubInterstitial, AdDisplay adDisplay) {
      this.moPubInterstitial = moPubInterstitial;
      this.adDisplay = adDisplay;
    }

    @Override
    public void setExpiryListener(ExpiryListener expiryListener) {

    }

    @Override
    public AdDisplay show(final MediationRequest mediationRequest, MediationResult mediationResult, final DisplayOptions options) {
      // Readiness is checked on the calling thread, while show is posted to the UI thread. When
      // the ad is not ready, NOT_READY is sent and the same display is still returned.
      if (moPubInterstitial.isReady()) {
        uiThreadExecutorService.execute(new Runnable() {
          @Override
          public void run() {
            moPubInterstitial.show();
          }
        });
      } else {
        adDisplay.displayEventStream.sendEvent(DisplayResult.NOT_READY);
      }
      return adDisplay;
    }
  }

  /**
   * Gives the framework the containing frame as the banner view, and takes the ad size from the
   * MoPubView layout params set in show.
   */
  private class HZMoPubBannerWrapper implements BannerWrapper {
    private RelativeLayout bannerFrame;
    private MoPubView moPubView;

    HZMoPubBannerWrapper(RelativeLayout bannerFrame, MoPubView moPubView) {
      this.bannerFrame = bannerFrame;
      this.moPubView = moPubView;
    }

    @Override
    public View getRealBannerView() {
      return bannerFrame;
    }

    @Override
    public int getAdHeight() {
      // This is the pixel height that show computed for the layout params.
      return moPubView.getLayoutParams().height;
    }

    @Override
    public int getAdWidth() {
      return moPubView.getLayoutParams().width;
    }

    @Override
    public void setSizeChangeListener(BannerWrapper.OnSizeChangeListener onSizeChangeListener) {

    }

    @Override
    public boolean destroyBanner(boolean releaseNetworkAdapterResources) {

      if (moPubView == null && bannerFrame == null) {
        return false;
      }

      if (releaseNetworkAdapterResources) {
        if (bannerFrame != null) {
          bannerFrame.removeAllViews();
        }

        if (moPubView != null) {
          moPubView.destroy();
        }
      }
      moPubView = null;
      bannerFrame = null;
      return true;
    }
  }

  /**
   * One listener is made per banner show. It forwards MoPub callbacks to the AdDisplay that show
   * returned.
   */
  private class HZMoPubBannerAdListener implements MoPubView.BannerAdListener {
    private final AdDisplay display;
    private RelativeLayout bannerFrame;

    HZMoPubBannerAdListener(AdDisplay adDisplay, RelativeLayout bannerFrame) {
      this.display = adDisplay;
      this.bannerFrame = bannerFrame;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
      DisplayResult r = new DisplayResult();
      // A successful load reports a result that carries a wrapper for the frame and the loaded
      // view.
      r.bannerWrapper = new HZMoPubBannerWrapper(bannerFrame, banner);
      display.displayEventStream.sendEvent(r);
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
      // A failure carries only the error string; no failure reason is mapped for banners.
      display.displayEventStream.sendEvent(new DisplayResult(errorCode.toString()));
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
      display.clickEventStream.sendEvent(true);
    }

    /**
     * Expand and collapse events are ignored.
     */
    @Override
    public void onBannerExpanded(MoPubView banner) { }

    @Override
    public void onBannerCollapsed(MoPubView banner) { }

  }

  private class HZMoPubCachedBannerAd implements CachedAd {

    @Override
    public void setExpiryListener(ExpiryListener listener) {
    }

    @Override
    public AdDisplay show(final MediationRequest mediationRequest, MediationResult mediationResult, DisplayOptions options) {
      // A new display is created for each show and returned at once. The view is built and loaded
      // later on the UI thread, and the listener reports the outcome.
      final AdDisplay display = new AdDisplay();

      uiThreadExecutorService.submit(new Runnable() {
        @Override
        public void run() {
          RelativeLayout bannerFrame = new RelativeLayout(getContextRef().getActivity());
          // The value -1 means no size was given. Positive container sizes go through the inverse
          // scale, non-positive ones such as -1 or -2 are kept as they are, and the generic banner
          // size is used unchanged.
          int width = -1;
          int height = -1;
          int correctWidth, correctHeight;

          HeyzapAds.BannerOptions bannerOptions = mediationRequest.getBannerOptions();
          if (bannerOptions.getContainerViewSize() != null) {
            HeyzapAds.CreativeSize containerSize = bannerOptions.getContainerViewSize();
            if (containerSize.getWidth() > 0) {
              width = Utils.getInverseScaledSize(getContextRef().getActivity(), containerSize.getWidth());
            } else {
              width = containerSize.getWidth();
            }

            if (containerSize.getHeight() > 0) {
              height = Utils.getInverseScaledSize(getContextRef().getActivity(), containerSize.getHeight());
            } else {
              height = containerSize.getHeight();
            }

          } else {
            HeyzapAds.CreativeSize creativeSize = bannerOptions.getGenericBannerSize();
            width = creativeSize.getWidth();
            height = creativeSize.getHeight();
          }

          if (width == -1) {
            // No width means the banner takes the full decor view width in pixels; any other width
            // is scaled into pixels.
            correctWidth = getContextRef().getActivity().getWindow().getDecorView().getWidth();
          } else {
            correctWidth = Utils.getScaledSize(getContextRef().getActivity(), width);
          }

          // Pick a standard banner height (dp) from the screen height when none is given
          if(height == -2 || height == -1) {
            // Example: a 360 dp window gives 32, a 600 dp window gives 50, and an 800 dp window
            // gives 90 on a tablet or 50 otherwise.
            int heightDp = Utils.getInverseScaledSize(getContextRef().getActivity(), getContextRef().getActivity().getWindow().getDecorView().getHeight());
            if (heightDp <= 400) {
              height = 32;
            } else if(heightDp <= 720 || !Utils.isTablet(getContextRef().getActivity())) {
              height = 50;
            } else {
              height = 90;
            }
          }
          // The dp height, whether picked above or taken from the options, is scaled into pixels
          // for the layout params.
          correctHeight = Utils.getScaledSize(getContextRef().getActivity(), height);

          RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(correctWidth, correctHeight);
          // The banner sits at the bottom centre of the frame.
          bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

          MoPubView banner = new MoPubView(getContextRef().getActivity());
          // The id is chosen from the window height when the banner is shown, not when it was
          // fetched.
          banner.setAdUnitId(getAdUnitIdForFormFactor(Constants.AdUnit.BANNER));
          banner.setBannerAdListener(new HZMoPubBannerAdListener(display, bannerFrame));
          if (Utils.isDebug(getContextRef().getActivity())) {
            banner.setTesting(true);
          }
          // The view is placed in the frame before loading, so the wrapper made on load already
          // holds a view inside the frame.
          bannerFrame.addView(banner, bannerParams);
          banner.loadAd();
        }
      });

      return display;
    }
  }

  /**
   * One listener is made per incentivized fetch. Its display is shared with the cached rewarded ad
   * created when the load succeeds.
   */
  private class HZMoPubRewardedVideoListener implements MoPubRewardedVideoListener {
    private final SettableFuture<DisplayableFetchResult> fetchResultFuture = SettableFuture.create();
    private final AdDisplay display = new AdDisplay(false);

    public HZMoPubRewardedVideoListener() {
      display.setRefetchDelay(60);
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
      MoPubAdapter.this.onCallbackEvent("available");
      fetchResultFuture.set(new DisplayableFetchResult(new HZMoPubCachedRewardedVideoAd(display)));
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
      MoPubAdapter.this.onCallbackEvent("fetch_failed");
      fetchResultFuture.set(new DisplayableFetchResult(new FetchFailure(getFetchFailureReason(errorCode), errorCode.toString())));
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
      MoPubAdapter.this.onCallbackEvent("show");
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
      // A playback error only raises the callback event; nothing is sent on the display.
      MoPubAdapter.this.onCallbackEvent("display_failed");
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
      MoPubAdapter.this.onCallbackEvent("click");
      display.clickEventStream.sendEvent(true);
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
      MoPubAdapter.this.onCallbackEvent("dismiss");
      // Closing marks the display both as closed and as having registered an impression.
      display.closeListener.set(true);
      display.impressionRegisteredListener.set(true);
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
      // The incentive result is taken from whether MoPub reports the reward as successful.
      if (reward.isSuccessful()) {
        display.incentiveListener.set(true);
      } else {
        display.incentiveListener.set(false);
      }
    }

    public SettableFuture<DisplayableFetchResult> getFetchResultFuture() {
      return fetchResultFuture;
    }
  }

  /**
   * Holds only the display; the video itself is looked up in MoPub by ad unit id when shown.
   */
  private class HZMoPubCachedRewardedVideoAd implements CachedAd {
    AdDisplay display;

    HZMoPubCachedRewardedVideoAd(AdDisplay display) {
      this.display = display;
    }
    @Override
    public void setExpiryListener(ExpiryListener expiryListener) {

    }

    @Override
    public AdDisplay show(MediationRequest mediationRequest, MediationResult mediationResult, DisplayOptions displayOptions) {
      // The id is looked up again for the availability check and again for the show. A successful
      // display result is sent right after showRewardedVideo is called, without waiting for the
      // started callback.
      if (MoPubRewardedVideos.hasRewardedVideo(getAdUnitIdForFormFactor(Constants.AdUnit.INCENTIVIZED))) {
        MoPubRewardedVideos.showRewardedVideo(getAdUnitIdForFormFactor(Constants.AdUnit.INCENTIVIZED));
        display.displayEventStream.sendEvent(new DisplayResult());
      } else {
        // When no video is available, NOT_READY is sent and the shared display is still returned.
        display.displayEventStream.sendEvent(DisplayResult.NOT_READY);
      }
      return display;
    }
  }


}
