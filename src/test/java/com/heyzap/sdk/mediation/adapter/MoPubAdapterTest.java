/*
 * Tests MoPubAdapter under Robolectric: which ad units count as configured, the choice between
 * phone and tablet ids, error mapping and banner sizing, with window sizes set by @Config
 * qualifiers. Each test starts from phone ids for interstitial, incentivized and banner. started()
 * initializes an adapter and idles the main looper, fetch() asks for one creative type and ad unit
 * and waits for the result, and show() displays it with a request that holds the shared
 * bannerOptions. banner() chains all three to get the BannerWrapper from the first display event,
 * so changing bannerOptions before calling it changes the next banner's size.
 */
package com.heyzap.sdk.mediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.heyzap.common.banner.BannerWrapper;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.common.lifecycle.AdDisplay;
import com.heyzap.common.lifecycle.DisplayResult;
import com.heyzap.common.lifecycle.FetchOptions;
import com.heyzap.internal.Constants;
import com.heyzap.internal.LargeSet;
import com.heyzap.internal.Utils;
import com.heyzap.mediation.abstr.FetchBackedNetworkAdapter.DisplayableFetchResult;
import com.heyzap.mediation.request.MediationRequest;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.extensions.unity3d.UnityHelper;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MoPubAdapterTest {
    private Activity activity;
    private final Map<String, String> config = new HashMap<String, String>();
    /**
     * Passed to every show, so a test can set size options before its next banner() call.
     */
    private final HeyzapAds.BannerOptions bannerOptions = new HeyzapAds.BannerOptions();

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(UnityAndroidSystem.class).setup().get();
        config.put("interstitial_ad_unit_id", "int-phone");
        config.put("incentivized_ad_unit_id", "rv-phone");
        config.put("banner_ad_unit_id", "banner-phone");
    }

    private MoPubAdapter started() throws Exception {
        MoPubAdapter adapter = new MoPubAdapter();
        adapter.init(activity, config);
        shadowOf(Looper.getMainLooper()).idle();
        return adapter;
    }

    private static DisplayableFetchResult fetch(MoPubAdapter adapter, Constants.CreativeType type, Constants.AdUnit unit) throws Exception {
        SettableFuture<DisplayableFetchResult> future = adapter.start(FetchOptions.builder("mopub", type, Constants.AuctionType.MONETIZATION)
                .setAdUnit(LargeSet.of(unit)).build());
        shadowOf(Looper.getMainLooper()).idle();
        return future.get();
    }

    private AdDisplay show(DisplayableFetchResult fetched) {
        AdDisplay display = fetched.cachedAd.show(new MediationRequest(activity, null, bannerOptions), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        return display;
    }

    private BannerWrapper banner() throws Exception {
        // The first event of a banner display carries its wrapper.
        return show(fetch(started(), Constants.CreativeType.BANNER, Constants.AdUnit.BANNER)).displayEventStream.events.get(0).bannerWrapper;
    }

    @Test
    public void startsFetchesAndShowsEachUnit() throws Exception {
        UnityHelper.start("publisher", 0);
        UnityPlayer.messages.clear();
        MoPubAdapter adapter = started();
        assertTrue(MoPubRewardedVideos.initialized);
        AdDisplay interstitial = show(fetch(adapter, Constants.CreativeType.STATIC, Constants.AdUnit.INTERSTITIAL));
        AdDisplay rewarded = show(fetch(adapter, Constants.CreativeType.INCENTIVIZED, Constants.AdUnit.INCENTIVIZED));
        AdDisplay banner = show(fetch(adapter, Constants.CreativeType.BANNER, Constants.AdUnit.BANNER));

        assertEquals("[shown]", interstitial.displayEventStream.events.toString());
        assertTrue(interstitial.closeListener.get());
        assertEquals("[shown]", rewarded.displayEventStream.events.toString());
        assertTrue(rewarded.incentiveListener.get() && rewarded.closeListener.get() && rewarded.impressionRegisteredListener.get());
        BannerWrapper wrapper = banner.displayEventStream.events.get(0).bannerWrapper;
        // With no size options the banner is 50 dp, converted to pixels for the screen density by
        // Utils.getScaledSize.
        assertEquals(Utils.getScaledSize(activity, 50), wrapper.getAdHeight());
        String n = "HeyzapAds.SetNetworkCallbackMessage(mopub,";
        // No initialized message is expected here; each full-screen ad sends available, show and
        // dismiss, and the banner sends none.
        assertEquals(Arrays.asList(n + "available)", n + "show)", n + "dismiss)", n + "available)", n + "show)", n + "dismiss)"), UnityPlayer.messages);
    }

    @Test
    public void eitherKeyConfiguresAUnitAndAnUnconfiguredUnitFails() throws Exception {
        // Only the tablet interstitial id and the phone banner id are left.
        config.clear();
        config.put("interstitial_ad_unit_id_tablet", "int-tablet");
        config.put("banner_ad_unit_id", "banner-phone");
        MoPubAdapter adapter = started();
        // Either the phone key or its _tablet variant makes a unit configured; incentivized has
        // neither, so fetching it fails.
        assertEquals(EnumSet.of(Constants.AdUnit.INTERSTITIAL, Constants.AdUnit.BANNER), adapter.getConfiguredAdUnitCapabilities());
        assertEquals(Constants.FetchFailureReason.CONFIGURATION_ERROR,
                fetch(adapter, Constants.CreativeType.INCENTIVIZED, Constants.AdUnit.INCENTIVIZED).fetchFailure.reason);
        // A phone-sized window falls back to the tablet id, the only one configured.
        assertTrue(fetch(adapter, Constants.CreativeType.STATIC, Constants.AdUnit.INTERSTITIAL).cachedAd != null);
    }

    /**
     * The qualifier gives an 800 by 1280 dp window, and the second fetch shows that removing the
     * tablet id falls back to the phone id rather than failing.
     */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void aTallWindowPicksTheTabletIdOrFallsBackToThePhoneId() throws Exception {
        config.put("interstitial_ad_unit_id_tablet", "int-tablet");
        assertTrue(fetch(started(), Constants.CreativeType.STATIC, Constants.AdUnit.INTERSTITIAL).cachedAd != null);
        config.remove("interstitial_ad_unit_id_tablet");
        assertTrue(fetch(started(), Constants.CreativeType.STATIC, Constants.AdUnit.INTERSTITIAL).cachedAd != null);
    }

    @Test
    public void errorCodesMapToFailureReasons() throws Exception {
        MoPubAdapter adapter = started();
        MoPubErrorCode[] codes = {MoPubErrorCode.NETWORK_NO_FILL, MoPubErrorCode.SERVER_ERROR, MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR,
                MoPubErrorCode.NETWORK_TIMEOUT, MoPubErrorCode.VIDEO_DOWNLOAD_ERROR, MoPubErrorCode.VIDEO_CACHE_ERROR, MoPubErrorCode.UNSPECIFIED};
        String reasons = "";
        for (MoPubErrorCode code : codes) {
            MoPubInterstitial.nextError = code;
            reasons += fetch(adapter, Constants.CreativeType.STATIC, Constants.AdUnit.INTERSTITIAL).fetchFailure.reason + " ";
        }
        // Each code maps to the reason at the same position in this string, as reported by the
        // next interstitial load after MoPubInterstitial.nextError is set.
        assertEquals("NO_FILL REMOTE_ERROR BAD_CREDENTIALS TIMEOUT NETWORK_ERROR INTERNAL UNKNOWN ", reasons);
    }

    @Test
    public void bannerSizeComesFromTheContainerOrTheGenericSize() throws Exception {
        // Without options the banner spans the decor view's width.
        int fullWidth = activity.getWindow().getDecorView().getWidth();
        assertEquals(fullWidth, banner().getAdWidth());
        // A generic size is in dp and is scaled to pixels for width and height alike.
        bannerOptions.genericBannerSize = new HeyzapAds.CreativeSize(300, 60);
        assertEquals(Utils.getScaledSize(activity, 300), banner().getAdWidth());
        assertEquals(Utils.getScaledSize(activity, 60), banner().getAdHeight());
        // The container size wins over the generic size still set above; its width of 600 is used
        // unscaled, and its -1 height falls back to the scaled 50 dp default.
        bannerOptions.containerViewSize = new HeyzapAds.CreativeSize(600, -1);
        assertEquals(600, banner().getAdWidth());
        assertEquals(Utils.getScaledSize(activity, 50), banner().getAdHeight());
    }

    /**
     * A window only 400 dp tall gets a 32 dp banner instead of 50.
     */
    @Test
    @Config(qualifiers = "w600dp-h400dp")
    public void aShortWindowGetsA32dpBanner() throws Exception {
        assertEquals(Utils.getScaledSize(activity, 32), banner().getAdHeight());
    }

    /**
     * A 1280 by 800 dp xlarge window with a tablet banner id configured gets a 90 dp banner.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge")
    public void aTallTabletGetsA90dpBanner() throws Exception {
        config.put("banner_ad_unit_id_tablet", "banner-tablet");
        assertEquals(Utils.getScaledSize(activity, 90), banner().getAdHeight());
    }

    @Test
    public void destroyBannerReleasesOnlyWhenAsked() throws Exception {
        BannerWrapper kept = banner();
        // The wrapper's real view is a container whose first child is the MoPubView.
        MoPubView keptView = (MoPubView) ((android.view.ViewGroup) kept.getRealBannerView()).getChildAt(0);
        // Destroying without release reports success but leaves the view attached and not
        // destroyed, and a later release on the same wrapper returns false.
        assertTrue(kept.destroyBanner(false));
        assertFalse(keptView.destroyed);
        assertTrue(keptView.getParent() != null);
        assertFalse(kept.destroyBanner(true));

        BannerWrapper released = banner();
        android.view.ViewGroup frame = (android.view.ViewGroup) released.getRealBannerView();
        MoPubView releasedView = (MoPubView) frame.getChildAt(0);
        // Releasing on the first destroy destroys the view and removes it from the container.
        assertTrue(released.destroyBanner(true));
        assertTrue(releasedView.destroyed);
        assertNull(releasedView.getParent());
    }

    @Test
    public void anAdThatIsNotReadyIsNotShown() throws Exception {
        MoPubAdapter adapter = started();
        DisplayableFetchResult interstitial = fetch(adapter, Constants.CreativeType.STATIC, Constants.AdUnit.INTERSTITIAL);
        DisplayableFetchResult rewarded = fetch(adapter, Constants.CreativeType.INCENTIVIZED, Constants.AdUnit.INCENTIVIZED);
        show(interstitial);
        show(rewarded);
        // A second show of each fetched ad is refused with NOT_READY, recorded after the first
        // show's event on the same display.
        assertEquals(DisplayResult.NOT_READY, show(interstitial).displayEventStream.events.get(1));
        assertEquals(DisplayResult.NOT_READY, show(rewarded).displayEventStream.events.get(1));
    }
}
