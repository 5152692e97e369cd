// Stand-in for the ad SDK's mediation request (an ad service that can't run here).
package com.heyzap.mediation.request;

import android.app.Activity;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.OfferWall;

public class MediationRequest {
    private final Activity requestingActivity;
    private final OfferWall.OfferWallOptions offerWallOptions;
    private final HeyzapAds.BannerOptions bannerOptions;

    public MediationRequest(Activity requestingActivity, OfferWall.OfferWallOptions offerWallOptions, HeyzapAds.BannerOptions bannerOptions) {
        this.requestingActivity = requestingActivity;
        this.offerWallOptions = offerWallOptions;
        this.bannerOptions = bannerOptions;
    }

    public Activity getRequestingActivity() {
        return requestingActivity;
    }

    public OfferWall.OfferWallOptions getOfferWallOptions() {
        return offerWallOptions;
    }

    public HeyzapAds.BannerOptions getBannerOptions() {
        return bannerOptions;
    }
}
