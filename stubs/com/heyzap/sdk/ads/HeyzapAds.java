// Stand-in for the ad SDK's public API (an ad service that can't run here). It keeps what it was
// given; callbacks that the real SDK gives later are posted to the main looper.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.heyzap.internal.Constants;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class HeyzapAds {
    public static String framework;
    /** Set by start; without it every request fails as bad credentials. */
    public static String publisherId;
    /** The publisher's custom data, as the SDK's server would send it; the example or a test fills it. */
    public static JSONObject remoteData = new JSONObject();
    public static Boolean gdprConsent;
    public static Location location;
    public static boolean thirdPartyVerboseLogging;
    public static boolean expensiveWorkPaused;
    public static boolean slowClose;
    private static final Set<String> initializedNetworks = new HashSet<String>();
    private static final DemographicInfo demographicInfo = new DemographicInfo();
    private static NetworkCallbackListener networkCallbackListener;

    public static void start(String publisherId, Activity activity, int options) {
        if (publisherId == null || publisherId.isEmpty()) {
            throw new IllegalArgumentException("A publisher id is required");
        }
        HeyzapAds.publisherId = publisherId;
    }

    public static void slowClose(boolean slowClose) {
        HeyzapAds.slowClose = slowClose;
    }

    /** Ads play through at once here, so none is ever on screen for back to close. */
    public static boolean onBackPressed() {
        return false;
    }

    public static boolean isNetworkInitialized(String network) {
        return initializedNetworks.contains(network);
    }

    public static void startTestActivity(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.heyzap.sdk.ads.MediationTestActivity"));
    }

    public static JSONObject getRemoteData() {
        return remoteData;
    }

    public static void setGdprConsent(boolean consent, Activity activity) {
        gdprConsent = consent;
    }

    public static void setNetworkCallbackListener(NetworkCallbackListener listener) {
        networkCallbackListener = listener;
    }

    /** The mediation host hands each adapter event here, under the network's name. */
    public static void onNetworkCallback(String network, String event) {
        if ("initialized".equals(event)) {
            initializedNetworks.add(network);
        }
        if (networkCallbackListener != null) {
            networkCallbackListener.onNetworkCallback(network, event);
        }
    }

    public static DemographicInfo getDemographicInfo() {
        return demographicInfo;
    }

    public static void setLocation(Location location) {
        HeyzapAds.location = location;
    }

    public static void setThirdPartyVerboseLogging(boolean enabled) {
        thirdPartyVerboseLogging = enabled;
    }

    public static void resumeExpensiveWork() {
        expensiveWorkPaused = false;
    }

    public static void pauseExpensiveWork() {
        expensiveWorkPaused = true;
    }

    static String tag(String tag) {
        return tag == null ? Constants.DEFAULT_TAG : tag;
    }

    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public interface NetworkCallbackListener {
        void onNetworkCallback(String network, String event);
    }

    public interface OnStatusListener {
        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    public interface BannerListener {
        void onAdError(BannerAdView view, BannerError error);

        void onAdLoaded(BannerAdView view);

        void onAdClicked(BannerAdView view);
    }

    public static class BannerError {
        public final String message;

        BannerError(String message) {
            this.message = message;
        }
    }

    public static class CreativeSize {
        private final int width;
        private final int height;

        public CreativeSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** Sizes in pixels for the container, in dp for the generic size; -1 fills, -2 picks a height. */
    public static class BannerOptions {
        public CreativeSize containerViewSize;
        public CreativeSize genericBannerSize = new CreativeSize(-1, -2);

        public CreativeSize getContainerViewSize() {
            return containerViewSize;
        }

        public CreativeSize getGenericBannerSize() {
            return genericBannerSize;
        }
    }
}
