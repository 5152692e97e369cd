// Stand-in for MoPub's rewarded videos (an ad network that can't run here): once initialised, a
// video loads for an ad unit id and fails without one; shown, it plays through to the reward.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Load fails before initializeRewardedVideo or for a null id, answering on the main looper to the
 * listener set at call time; show uses up a loaded id and fires started, completed, closed at
 * once.
 */
public class MoPubRewardedVideos {
    public static boolean initialized;
    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<String>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void initializeRewardedVideo(Activity activity, MediationSettings... settings) {
        initialized = true;
    }

    public static void loadRewardedVideo(final String adUnitId, MediationSettings... settings) {
        final MoPubErrorCode error = !initialized ? MoPubErrorCode.NETWORK_INVALID_STATE
                : adUnitId == null ? MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR : null;
        final MoPubRewardedVideoListener current = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    loaded.add(adUnitId);
                    current.onRewardedVideoLoadSuccess(adUnitId);
                } else {
                    current.onRewardedVideoLoadFailure(adUnitId, error);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (loaded.remove(adUnitId)) {
            listener.onRewardedVideoStarted(adUnitId);
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward(true));
            listener.onRewardedVideoClosed(adUnitId);
        }
    }
}
