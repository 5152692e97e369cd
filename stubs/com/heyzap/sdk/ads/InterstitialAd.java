// Stand-in for the ad SDK's InterstitialAd (an ad service that can't run here).
package com.heyzap.sdk.ads;

import android.app.Activity;

public class InterstitialAd {
    private static final FullscreenAdUnit unit = new FullscreenAdUnit();

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        unit.listener = listener;
    }

    public static void fetch(String tag) {
        unit.fetch(tag);
    }

    public static boolean isAvailable(String tag) {
        return unit.isAvailable(tag);
    }

    public static void display(Activity activity, String tag) {
        unit.display(tag, null);
    }
}
