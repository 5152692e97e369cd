// Stand-in for the ad SDK's display result (an ad service that can't run here).
package com.heyzap.common.lifecycle;

import com.heyzap.common.banner.BannerWrapper;
import com.heyzap.internal.Constants;

public class DisplayResult {
    public static final DisplayResult SUCCESS = new DisplayResult();
    public static final DisplayResult NOT_READY = new DisplayResult("not ready", Constants.FetchFailureReason.UNKNOWN);

    public final boolean success;
    public final String errorMessage;
    public final Constants.FetchFailureReason failureReason;
    public BannerWrapper bannerWrapper;

    public DisplayResult() {
        this(null, null);
    }

    public DisplayResult(String errorMessage) {
        this(errorMessage, Constants.FetchFailureReason.UNKNOWN);
    }

    public DisplayResult(String errorMessage, Constants.FetchFailureReason failureReason) {
        this.success = errorMessage == null;
        this.errorMessage = errorMessage;
        this.failureReason = failureReason;
    }

    @Override
    public String toString() {
        return success ? "shown" : "failed: " + failureReason + " " + errorMessage;
    }
}
