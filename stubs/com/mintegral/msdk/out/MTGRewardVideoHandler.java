// Stand-in for Mintegral's rewarded video handler (an ad service that can't run here): loads for a unit id and becomes ready;
// shown, the video is watched to the end and closes with the reward id given and the amount that
// the dashboard sets for it.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MTGRewardVideoHandler {
    /** The amount set in the dashboard for each reward id; the example or a test fills it. */
    public static final Map<String, Float> rewardAmounts = new HashMap<String, Float>();
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        post(new Runnable() {
            @Override
            public void run() {
                ready = unitId != null;
                if (ready) {
                    listener.onVideoLoadSuccess(unitId);
                } else {
                    listener.onVideoLoadFail("No unit id");
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(final String rewardId, String userId) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onShowFail("The video is not ready");
                    return;
                }
                ready = false;
                listener.onAdShow();
                Float amount = rewardAmounts.get(rewardId);
                listener.onAdClose(true, rewardId, amount == null ? 0 : amount);
            }
        });
    }

    public void clearVideoCache() {
        ready = false;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
