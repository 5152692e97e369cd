// Stand-in for the ad SDK's BannerAd (an ad service that can't run here): the banner is a real
// View added to the activity at the gravity given, loaded at once.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heyzap.internal.Utils;

public class BannerAd {
    public static boolean usePopupView;
    private static HeyzapAds.BannerListener listener;
    private static BannerAdView current;

    public static void setBannerListener(HeyzapAds.BannerListener bannerListener) {
        listener = bannerListener;
    }

    public static BannerAdView getCurrentBannerAdView() {
        return current;
    }

    public static void display(Activity activity, int gravity, String tag) {
        if (current == null || current.getContext() != activity) {
            current = new BannerAdView(activity);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.getScaledSize(activity, 50), gravity);
        if (current.getParent() == null) {
            activity.addContentView(current, params);
        } else {
            current.setLayoutParams(params);
        }
        current.setVisibility(View.VISIBLE);
        final BannerAdView shown = current;
        final boolean started = HeyzapAds.publisherId != null;
        HeyzapAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // In this stub, a banner always loads once start has set a publisher id and never
                // reports no fill, unlike the real SDK, whose banners come from ad networks and
                // can fail to load.
                if (started) {
                    listener.onAdLoaded(shown);
                } else {
                    listener.onAdError(shown, new HeyzapAds.BannerError("Bad credentials: the SDK was not started"));
                }
            }
        });
    }

    public static void hide() {
        if (current != null) {
            current.setVisibility(View.GONE);
        }
    }

    public static void destroy() {
        if (current != null && current.getParent() != null) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
    }
}
