// Stand-in for Mintegral's offer wall listener (an ad service that can't run here).
package com.mintegral.msdk.out;

public interface OfferWallListener {
    void onOfferWallLoadSuccess();

    void onOfferWallLoadFail(String message);

    void onOfferWallOpen();

    void onOfferWallShowFail(String message);

    void onOfferWallClose();

    void onOfferWallCreditsEarned(String rewardName, int rewardAmount);

    void onOfferWallAdClick();
}
