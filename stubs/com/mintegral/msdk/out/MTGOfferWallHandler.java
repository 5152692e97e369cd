// Stand-in for Mintegral's offer wall handler (an ad service that can't run here), found by reflection: it loads for a unit id,
// opens, credits the rewards that its server holds for the user and closes; a query hands them
// over instead. Each reward is credited once.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MTGOfferWallHandler {
    /** The rewards the offer wall's server holds for this user; the example or a test fills it. */
    public static final List<OfferWallRewardInfo> pendingRewards = new ArrayList<OfferWallRewardInfo>();
    private final Map<String, Object> properties;
    private OfferWallListener listener;
    private boolean loaded;

    public MTGOfferWallHandler(Context context, Map<String, Object> properties) {
        this.properties = properties;
    }

    public void setOfferWallListener(OfferWallListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean hasUnitId = properties.get("unit_id") != null;
        post(new Runnable() {
            @Override
            public void run() {
                loaded = hasUnitId;
                if (hasUnitId) {
                    listener.onOfferWallLoadSuccess();
                } else {
                    listener.onOfferWallLoadFail("No unit id");
                }
            }
        });
    }

    public void show() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    listener.onOfferWallShowFail("The offer wall is not loaded");
                    return;
                }
                listener.onOfferWallOpen();
                for (OfferWallRewardInfo reward : takeRewards()) {
                    listener.onOfferWallCreditsEarned(reward.getRewardName(), reward.getRewardAmount());
                }
                listener.onOfferWallClose();
            }
        });
    }

    public void queryOfferWallRewards(final MTGOfferWallRewardListener rewardListener) {
        post(new Runnable() {
            @Override
            public void run() {
                rewardListener.responseRewardInfo(takeRewards());
            }
        });
    }

    private static List<OfferWallRewardInfo> takeRewards() {
        List<OfferWallRewardInfo> rewards = new ArrayList<OfferWallRewardInfo>(pendingRewards);
        pendingRewards.clear();
        return rewards;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
