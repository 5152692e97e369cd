// Stand-in for the ad SDK's IncentivizedAd (an ad service that can't run here): a shown ad is
// watched to the end, so it completes.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class IncentivizedAd {
    private static final FullscreenAdUnit unit = new FullscreenAdUnit();
    private static HeyzapAds.OnIncentiveResultListener incentiveResultListener;
    /** The custom info of the last display, as the server-side callback would get it. */
    public static String customInfo;

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        unit.listener = listener;
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        incentiveResultListener = listener;
    }

    public static void fetch(String tag) {
        unit.fetch(tag);
    }

    public static boolean isAvailable(String tag) {
        return unit.isAvailable(tag);
    }

    public static void display(Activity activity, String tag) {
        display(activity, tag, null);
    }

    public static void display(String customInfo, Activity activity) {
        display(activity, null, customInfo);
    }

    public static void display(Activity activity, String tag, String customInfo) {
        IncentivizedAd.customInfo = customInfo;
        final String shownTag = HeyzapAds.tag(tag);
        unit.display(shownTag, new Runnable() {
            @Override
            public void run() {
                if (incentiveResultListener != null) {
                    incentiveResultListener.onComplete(shownTag);
                }
            }
        });
    }
}
